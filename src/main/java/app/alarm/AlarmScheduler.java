/*
 * Schedules and cancels one broadcast to AlarmReceive at the next local midnight. Both methods
 * build an equal PendingIntent, with the same receiver and request code 0, so releaseAlarm cancels
 * what setAlarm scheduled. Calling setAlarm again replaces the earlier alarm instead of adding a
 * second one.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixvotor.android.harlequin.utils.alarm.AlarmReceive;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.DebugLog;

/**
 *
 * Description : 알람 일정관리
 *
 */
public class AlarmScheduler {


    // 알람 일정 해제
    public static void releaseAlarm(Context context){

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceive.class);
        PendingIntent sender;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){  //Android 12 이상
            // Android 12 needs an explicit mutability flag; FLAG_UPDATE_CURRENT returns the
            // existing matching PendingIntent if there is one.
            sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{ // Android 12 미만
            sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        // 알람 취소
        alarmManager.cancel(sender) ;
        // Cancelling the PendingIntent as well as the alarm removes it from the system, so a later
        // getBroadcast creates a fresh one.
        sender.cancel();

        DebugLog.debug("prod_sync_alarm_time_release");
    }




    // 다음 날 자정에 알람 설정
    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceive.class);
        PendingIntent sender;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){   //Android 12 이상
            sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else{ // Android 12 미만
            sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        // Target is tomorrow at 00:00:00 local time: called at 23:30 it fires 30 minutes later,
        // called at 00:10 almost 24 hours later; adding a day rolls over month and year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,1);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);

        // Type 0 is RTC_WAKEUP, wall-clock time that wakes the device.
        alarmManager.set(0, calendar.getTimeInMillis(), sender);

        DebugLog.debug("prod_sync_alarm_time : " + (new SimpleDateFormat("yyyyMMddHHmm")).format(calendar.getTime()));
    }
}
