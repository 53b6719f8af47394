/*
 * Background service that fetches the current FCM registration token and announces it through
 * LocalBroadcastManager. On API 26 and above, each start first puts the service in the foreground
 * with a silent notification, creating its channel on first use. onHandleIntent then broadcasts
 * "registrationGenerating" and requests the token asynchronously. On success it broadcasts
 * "registrationComplete" with the token in the "token" extra. A failed task sends no completion
 * broadcast.
 */
package com.ixvotor.android.harlequin.fcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.util.DebugLog;

public class MyFirebaseRegistrationIntentService extends IntentService {

    public MyFirebaseRegistrationIntentService() {
        super("MyFirebaseRegistrationIntentService");
    }

    @TargetApi(26)
    private void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is looked up first so it is created only once; Android keeps a channel's
        // sound and importance fixed after creation, so the settings below apply only the first
        // time.
        NotificationChannel channel = notificationManager.getNotificationChannel("harlequin_fcm_default_mute_channel_id");
        if (channel == null) {
            CharSequence channelName = "기본 채널 무음";	// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("harlequin_fcm_default_mute_channel_id", channelName, importance);
            // A null sound keeps the channel silent even though its importance is high.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, "harlequin_fcm_default_mute_channel_id")
            .setTicker(HQApplication.getpContext().getApplicationContext().getString(R.string.fcm_notification_ticker_text))
            .setContentTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.fcm_notification_title_text))
            .setContentText(HQApplication.getpContext().getApplicationContext().getString(R.string.fcm_notification_content_text))
            .setAutoCancel(true)
            .setSound(null)
            .setDefaults(0)
            .setSmallIcon(R.drawable.push_icon)
            .build();

        // 2000 is the notification id, so each start replaces the same foreground notification
        // instead of adding another.
        startForeground(2000, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {

        // Listeners learn that fetching has begun before the asynchronous token request is issued.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationGenerating"));

        synchronized ("MyFirebaseRegistrationIntentService") {

            // getToken returns at once, and the listener runs later, after onHandleIntent has
            // returned, so the lock covers only issuing the request.
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure nothing is broadcast, so listeners waiting for
                        // "registrationComplete" hear nothing.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        try {
                            String newToken = task.getResult();

                            DebugLog.debug("MyFirebaseRegistrationIntentService", "onHandleIntent() :: onSuccess() :: token : " + newToken);

                            // 등록이 완료되면 처리
                            // 등록이 완료되었다고 알림
                            Intent reply = new Intent("registrationComplete");
                            reply.putExtra("token", newToken);
                            // Receivers registered for "registrationComplete" get the token from
                            // the "token" extra.
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(reply);
                        } catch (Exception e) {
                            // Exceptions from getResult or the broadcast are logged and dropped.
                            DebugLog.error("FCMRegistrationCallable", "call() :: onComplete() :: Exception : " + e.getMessage());
                        }
                    }
                });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onStartCommand runs before the intent reaches onHandleIntent on the worker thread, so
        // the service is in the foreground before the work starts.
        if (Build.VERSION.SDK_INT >= 26 ) {
            startForegroundNotification();
        }
        // The superclass queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
