/*
 * Sets up and drives push notifications: it creates the notification channels, requests an FCM
 * token when Google Play services is available, listens for local token-registration broadcasts,
 * asks the user for push consent, and reports the token and on/off choice to the server. The
 * consent flag kept in SharedPreferenceManager steers the flow: PushAuthCheck shows a dialog when
 * no answer is stored, saves the answer, then SendPushToken posts the token and, on a header code
 * of 200, updatePushOnOff posts Y or N according to that flag. setNotification turns an incoming
 * data bundle into a posted notification, using a picture style when the payload names an image.
 * registBroadcastReceiver must run before onResume so that a receiver exists to register.
 */
package com.ixvotor.android.harlequin.fcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import api.request.PushSettingRequest;
import api.request.TokenRequest;

import app.base.BaseFragment;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import fcm.FcmTokenRequester;
import fcm.WakeLockHelper;
import app.setting.SettingFragment;
import app.util.AppUtils;
import app.util.DebugLog;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONObject;

public class PushManager {
    /**
     * Built by registBroadcastReceiver, registered in onResume and unregistered in onDestroy; it
     * stays null until registBroadcastReceiver has run.
     */
    private BroadcastReceiver receiver;

    /**
     * Stored in preferences by ordinal, so NONE is 0 (never asked), AUTH is 1 (agreed) and NOAUTH
     * is 2 (declined); reordering the constants would change the meaning of values already saved
     * on devices.
     */
    public enum PUSH_AUTH_FLG {
        NONE,
        AUTH,
        NOAUTH
    }

    public enum PUSH_ACTION {
        DETAIL,     //상세
        EVENT,      //이벤트
        RECENT,     //신작
        OUTLINK     //외부링크
    }

    /**
     * When a listener is passed to PushAuthCheck it receives the consent result, and the method
     * then leaves sending the token to the caller.
     */
    public interface PushAuthListener {
        void PushAuthResult(boolean bResult);
    }

    /**
     * Creating the channels here makes them exist before any notification is posted on Android 8
     * and later.
     */
    public PushManager(Context context) {
        createNotificationChannels(context);
    }

    /**
     * Registers one receiver under three filters; the single unregisterReceiver call in onDestroy
     * removes all three registrations together.
     */
    public void onResume(Activity activity) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("registrationReady"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("registrationComplete"));
    }

    public void onDestroy(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    /**
     * The activity is used only for the Play services check; a token is requested only when that
     * check passes.
     */
    public void getInstanceIdToken(Activity activity, boolean bVersion) {
        if (checkGooglePlayServices(activity)) {
            FcmTokenRequester.requestFcmToken();
        }
    }

    public void registBroadcastReceiver(final Activity activity) {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                // The first two actions are received but ignored; only registrationComplete
                // carries a token to act on.
                if (action.equals("registrationReady")) {
                    // 등록 완료 전에는 처리하지 않음
                } else if (action.equals("registrationGenerating")) {
                    // 등록 완료 전에는 처리하지 않음
                } else if (action.equals("registrationComplete")) {
                    final String token = intent.getStringExtra("token");

                    // A missing or empty token is ignored, so the stored token is never
                    // overwritten with nothing.
                    if (token != null && !token.equals("")) {
                        /** insert into preference manager**/
                        SharedPreferenceManager.getInstance(context).putPushToken(token);
                        // Passing true means a user who earlier declined is not asked again; only
                        // a stored NONE shows the dialog, and that dialog then includes the note
                        // about changing it in settings.
                        PushAuthCheck(activity, true, null);
                    }
                }
            }
        };
    }

    /**
     * The dialog appears when the flag is NONE, or when it is NOAUTH and bUpdateAuth is false.
     * Example: stored 2 (NOAUTH) with bUpdateAuth true skips the dialog and falls to the else
     * branch, which leaves the flag as it is. Each button handler casts context to Activity, so
     * callers that can reach the dialog must pass an Activity.
     */
    public static void PushAuthCheck(final Context context, boolean bUpdateAuth, final PushAuthListener listener){
        if(SharedPreferenceManager.getInstance(context).getPushAuthFlg() == PUSH_AUTH_FLG.NONE.ordinal() || (SharedPreferenceManager.getInstance(context).getPushAuthFlg() == PUSH_AUTH_FLG.NOAUTH.ordinal() && !bUpdateAuth)){
            String strMsg = "코믹스타에서 보내는 푸시 알림(이벤트, 신작 출간 등)을 받으시겠습니까?";

            // The settings note is added only in update mode; Html.fromHtml below turns the br and
            // font tags into line breaks and grey text.
            if(bUpdateAuth)
                strMsg += "<br><br><font color=#999999>'설정>알림 설정'에서 변경 가능합니다.</font>";

            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("알림");
            builder.setMessage(Html.fromHtml(strMsg));
            builder.setPositiveButton("동의함", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //팝업 체크가 안된 상태와 비밀번호 변경팝업이 노출되지 않으면 팝업 체크를 한다.
                    if(!HQApplication.getMainActivity().isChangePwdUserTarget() || !HQApplication.getMainActivity().isShowingEditPasswordPopup()){
                        HQApplication.getMainActivity().initEventPop();
                    }

                    // The flag is saved before the listener or SendPushToken runs, because
                    // SendPushToken's success handler reads it to choose Y or N.
                    SharedPreferenceManager.getInstance(context).putPushAuthFlg(PUSH_AUTH_FLG.AUTH.ordinal());

                    if(listener != null)
                        listener.PushAuthResult(true);
                    else {
                        // The token is resent with isTokenReset true so the server's on/off
                        // setting is brought in line with the answer just stored.
                        String strToken = SharedPreferenceManager.getInstance(context).getPushToken();

                        if (strToken != "")
                            SendPushToken((Activity) context, strToken, true);

                        // The confirmation toast is shown only to users who are not logged in.
                        if(!HQApplication.getCurrentUser().isLogin())
                            showPushAgreeToastMsg(true);
                    }
                }
            });

            builder.setNegativeButton("동의하지 않음", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //팝업 체크가 안된 상태와 비밀번호 변경팝업이 노출되지 않으면 팝업 체크를 한다.
                    if(!HQApplication.getMainActivity().isChangePwdUserTarget() || !HQApplication.getMainActivity().isShowingEditPasswordPopup()){
                        HQApplication.getMainActivity().initEventPop();
                    }

                    // Declining stores NOAUTH, so the later token send switches push to N on the
                    // server.
                    SharedPreferenceManager.getInstance(context).putPushAuthFlg(PUSH_AUTH_FLG.NOAUTH.ordinal());

                    if(listener != null)
                        listener.PushAuthResult(false);
                    else {
                        String strToken = SharedPreferenceManager.getInstance(context).getPushToken();

                        if (strToken != "")
                            SendPushToken((Activity) context, strToken, true);

                        if(!HQApplication.getCurrentUser().isLogin())
                            showPushAgreeToastMsg(false);
                    }
                }
            });

            // Dismissing the dialog without a button counts as declining: NOAUTH is stored and the
            // listener gets false, but no toast is shown.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //팝업 체크가 안된 상태와 비밀번호 변경팝업이 노출되지 않으면 팝업 체크를 한다.
                    if(!HQApplication.getMainActivity().isChangePwdUserTarget() || !HQApplication.getMainActivity().isShowingEditPasswordPopup()){
                        HQApplication.getMainActivity().initEventPop();
                    }

                    SharedPreferenceManager.getInstance(context).putPushAuthFlg(PUSH_AUTH_FLG.NOAUTH.ordinal());

                    if(listener != null)
                        listener.PushAuthResult(false);
                    else {
                        String strToken = SharedPreferenceManager.getInstance(context).getPushToken();

                        if (strToken != "")
                            SendPushToken((Activity)context, strToken, true);
                    }
                }
            });

            builder.show();
        }else{
            // With an answer already stored the listener always receives true, whatever the flag
            // holds; without a listener the token is resent and the server's on/off is re-synced
            // from the stored flag.
            if(listener != null)
                listener.PushAuthResult(true);
            else {
                String strToken = SharedPreferenceManager.getInstance(context).getPushToken();

                if (strToken != "")
                    SendPushToken(context, strToken, true);
            }
        }
    }

    /**
     * Posts the token to the server; only on a header code of 200 is it saved locally and, when
     * isTokenReset is true, followed by an on/off update. Error, failure and network-failure
     * callbacks do nothing, so a failed send is not retried here.
     */
    public static void SendPushToken(final Context context, final String strToken, final boolean isTokenReset){
        TokenRequest request = new TokenRequest(context, new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest baseRequest, JSONObject response) {
                boolean isSuccess;
                // Success is judged by the code inside the JSON header, not by the HTTP status;
                // any other value, e.g. 500, leaves preferences untouched.
                int nComplete = response.optJSONObject("header").optInt("code");
                isSuccess = nComplete == 200 ? true : false;

                if(isSuccess){
                    SharedPreferenceManager.getInstance(context).putPushToken(strToken);

                    if(isTokenReset){
                        if(SharedPreferenceManager.getInstance(context).getPushAuthFlg() == PUSH_AUTH_FLG.AUTH.ordinal())
                            PushManager.updatePushOnOff(context, true);
                        else
                            PushManager.updatePushOnOff(context, false);
                    }
                }
            }

            @Override
            public void onError(BaseRequest baseRequest, int errorCode, String errorMsg) {

            }

            @Override
            public void onFailure(BaseRequest baseRequest) {

            }

            @Override
            public void onNetWorkFailure(BaseRequest baseRequest) {

            }
        });

        request.setToken(strToken);
        request.request();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For an error the user can resolve, such as
     * an outdated Play services, a system notification prompts the fix; either way the token
     * request is skipped.
     */
    private static boolean checkGooglePlayServices(Activity activity) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();

        final int errorCode = api.isGooglePlayServicesAvailable(activity);

        if (errorCode != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(errorCode)){
                api.showErrorNotification(activity, errorCode);
            }
            else{
                // Device doesn't support Google Play services, exit.
            }
            return false;
        }
        return true;
    }

    /**
     * Creates the normal and silent channels, both with high importance. A channel that already
     * exists is left as it is, and any exception is logged rather than thrown, so the constructor
     * does not fail because of it.
     */
    private static final void createNotificationChannels(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        // channelIds and channelNames are parallel arrays matched by index and must stay the same
        // length.
        String[] channelIds = new String[]{
                "harlequin_fcm_default_channel_id",
                "harlequin_fcm_default_mute_channel_id"
        };
        String[] channelNames = new String[]{
                "기본 채널",
                "기본 채널 무음"
        };

        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            for (int i = 0; i < channelIds.length; i++) {
                String channelId = channelIds[i];
                String chanelName = channelNames[i];

                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel =
                            new NotificationChannel(channelId, chanelName, NotificationManager.IMPORTANCE_HIGH);

                    // 무음 채널은 소리를 끈다.
                    if (channelId.equals("harlequin_fcm_default_mute_channel_id")) {
                        // Sound must be cleared before createNotificationChannel, since Android
                        // does not let an app change a channel's sound once it exists.
                        channel.setSound(null, null);
                    }

                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception e) {
            DebugLog.e("PushManager", "createNotificationChannel() Occurred Exception!", e);
        }
    }

    /**
     * Opens PushActivity with the push data plus click=true; SINGLE_TOP with CLEAR_TOP reuses an
     * existing PushActivity at the top of the stack instead of stacking another. A null bundle
     * does nothing.
     */
    public void ActionPush(Context context, Bundle data){
        if(data != null) {
            Intent intent = new Intent(context, PushActivity.class);
            intent.putExtra("click", true);
            intent.putExtras(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Reads customPayload as ampersand-separated key=value pairs and returns the first value whose
     * key is "image" in any letter case, still URL-encoded. Example: "id=7&IMAGE=pic%2Epng" splits
     * into "id=7" and "IMAGE=pic%2Epng"; the second key lowercases to "image", so "pic%2Epng" is
     * returned. No image key gives "".
     */
    private static String getImageUrl(Bundle data) {
        String imageUrl = "";

        String customPayload = data.getString("customPayload");

        if(customPayload == null || customPayload == "")
            return imageUrl;

        String[] params = customPayload.split("&");

        String key = "";
        String value = "";
        String[] arrParams;

        for(String param : params) {
            // Entries without an equals sign, such as "flag", are skipped.
            if(param.indexOf("=") == -1)
                continue;

            arrParams = param.split("=", 2);

            key = arrParams[0];
            // "image=" gives an empty URL and the text-only style. An image URL containing "="
            // is kept whole.
            value = arrParams.length > 1 ? arrParams[1] : "";

            if(key.toLowerCase().equals("image")) {
                imageUrl = value;
                break;
            }
        }

        return imageUrl;
    }

    /**
     * Sends Y or N as the server-side push setting and stores isOn locally only on a header code
     * of 200. The settings screen is refreshed whether or not the call succeeded, so it shows
     * whatever value is stored.
     */
    private static void updatePushOnOff(final Context context, final boolean isOn){
        PushSettingRequest request = new PushSettingRequest(context, new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest baseRequest, JSONObject response) {
                boolean isSuccess;
                int nComplete = response.optJSONObject("header").optInt("code");
                isSuccess = nComplete == 200 ? true : false;

                if(isSuccess){
                    SharedPreferenceManager.getInstance(context).putPushOnOff(isOn);
                }

                BaseFragment fragment = HQApplication.getMainActivity().getCurrentFragment();
                if(fragment instanceof SettingFragment){
                    fragment.onRefresh(false, false);
                }
            }

            @Override
            public void onError(BaseRequest baseRequest, int errorCode, String errorMsg) {

            }

            @Override
            public void onFailure(BaseRequest baseRequest) {

            }

            @Override
            public void onNetWorkFailure(BaseRequest baseRequest) {

            }
        });
        request.setPushEnable(isOn ? "Y" : "N");
        request.request();
    }

    //Image width, Height Factor
    public static float getImageFactor(Resources resources) {
        // Scales relative to a density of 3.0: density 2.0 gives about 0.667, 3.0 gives 1.0, 4.0
        // gives about 1.333.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.density / 3f;
    }

    /**
     * 채널 아이디에 해당하는 노티피케이션 채널이 없는지 판별
     * @param context - 컨텍스트
     * @param channelId - 확인할 channelId
     * @return 채널이 없으면 true, 채널이 있거나 오류가 나면 false
     */
    public static final boolean hasNotificationChannel(Context context, String channelId) {
        // Below Android 8 channels do not exist and the method returns false, so a true result
        // means Android 8 or later with the channel absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager =
                        (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

                if (channel == null) {
                    return true;
                }
            }catch (Exception e){
                DebugLog.e("PushManager", "hasNotificationChannel() Occurred Exception!", e);
            }
            return false;
        }
        return false;
    }

    public static void setNotification(Context context, Bundle data) {
        try {
            // Keeps the CPU awake while the notification is built, which can include a network
            // download below.
            WakeLockHelper.acquireCpuWakeLock(context);

            Random nGen = new Random();
            // The random value serves as both the PendingIntent request code and the notification
            // id, so each push gets its own notification and its own extras instead of
            // FLAG_UPDATE_CURRENT overwriting the extras of an earlier one.
            int index = nGen.nextInt();

            String strTitle = data.getString("title");
            String strMessage = data.getString("message");

            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(context.getApplicationContext(), PushActivity.class);
            intent.putExtra("click", true);
            intent.putExtras(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent;

            // Android 12 and later require a mutability flag on PendingIntents; FLAG_IMMUTABLE
            // meets that requirement.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(context.getApplicationContext(), index, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context.getApplicationContext(), index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
                    "harlequin_fcm_default_channel_id");

            mBuilder.setTicker(strTitle);
            mBuilder.setContentTitle(strTitle);
            mBuilder.setContentText(strMessage);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            // Priority and defaults govern sound, vibration and heads-up display only below
            // Android 8; from Android 8 on, the channel's importance and sound take over.
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

            mBuilder.setSmallIcon(R.drawable.push_icon);

            // 이미지 크기를 노티피케이션 이미지 사이즈 rate로 적용.
            float factor = getImageFactor(context.getResources());

            // The launcher icon is looked up by name at runtime and scaled by the density factor,
            // e.g. a 192-pixel icon at density 2.0 becomes 128 pixels.
            int resourceId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resourceId);
            // false selects the faster scaling without filtering. An icon that does not decode
            // as a bitmap (adaptive icon) leaves the large icon unset.
            Bitmap noti_bitmap = icon != null ? Bitmap.createScaledBitmap(icon, (int) (icon.getWidth() * factor), (int) (icon.getHeight() * factor), false) : null;

            if (noti_bitmap != null) {
                mBuilder.setLargeIcon(noti_bitmap);
            }

            String imageUrl = getImageUrl(data);

            // With no image, BigTextStyle lets a long message expand to its full length.
            if (imageUrl.equals("")) {
                NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
                bigtext.bigText(strMessage);
                mBuilder.setStyle(bigtext);
            }
            else {
                // 이미지 Url은 UTF-8로 디코딩한다.
                URL notiImageUrl = null;
                try {
                    // The payload value is percent-encoded and is decoded once before parsing; a
                    // malformed URL ends the method without posting any notification.
                    notiImageUrl = new URL(URLDecoder.decode(imageUrl, "UTF-8"));
                } catch (Exception e){
                    e.printStackTrace();
                    return;
                }

                // The image is downloaded synchronously on the calling thread, so this method must
                // not run on the main thread; a network error there is caught below and no
                // notification is posted.
                URLConnection conn = notiImageUrl.openConnection();
                conn.connect();
                BufferedInputStream bisNotiImage = new BufferedInputStream(conn.getInputStream());

                Bitmap bitmapImage = BitmapFactory.decodeStream(bisNotiImage);
                bisNotiImage.close();

                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.bigPicture(bitmapImage);
                bigPicture.setBigContentTitle(strTitle);
                bigPicture.setSummaryText(strMessage);
                mBuilder.setStyle(bigPicture);
            }

            // The default channel is recreated if it was deleted since construction, so the
            // notification still has a channel to post on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = notificationManager.getNotificationChannel("harlequin_fcm_default_channel_id");

                // Create the channel for the notification
                if (channel == null) {
                    channel = new NotificationChannel("harlequin_fcm_default_channel_id",
                            "기본 채널",
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                // Channel ID
                mBuilder.setChannelId("harlequin_fcm_default_channel_id");
            }

            // The fixed tag and the random index together identify this notification; any
            // exception before this line is logged and nothing is posted.
            notificationManager.notify("ixvotor_harlequin", index, mBuilder.build());
        } catch (Exception e) {
            DebugLog.e(e.toString());
        }
    }

    /**
     * Shows the on/off confirmation with the app context, so it can appear after the dialog's
     * activity is gone. The format string receives ON or OFF first and today's date second, and
     * Android 12 and later use a different string resource.
     */
    public static void showPushAgreeToastMsg(boolean pushEnable) {
        Context context = HQApplication.getpContext();

        if (context != null) {
            String strDate = AppUtils.getTodayDateFormat("yyyy.MM.dd");
            String strOnOff = pushEnable ? "ON" : "OFF";
            String strMessage = "";

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                strMessage = String.format(context.getResources().getString(R.string.push_alarm_onoff_toast_popup_message_over12_format), strOnOff, strDate); //12버전 이상
            } else {
                strMessage = String.format(context.getResources().getString(R.string.push_alarm_onoff_toast_popup_message_over_format), strOnOff, strDate); //12버전 미만
            }

            Toast toast = Toast.makeText(context.getApplicationContext(), Html.fromHtml(strMessage), Toast.LENGTH_LONG);

            if (toast != null) {
                try {
                    // On Android 11 and later getView returns null for text toasts, so centering
                    // applies only to older versions; any error while styling is swallowed so that
                    // the toast is still shown.
                    View view = toast.getView();
                    if (view != null) {
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        if (text != null) {
                            text.setGravity(Gravity.CENTER);
                        }
                    }
                } catch (Throwable t) {}

                try {
                    toast.show();
                } catch (Exception e) {
                    DebugLog.e("PushManager", "showToastMsg() Occurred Exception!", e);
                }
            }
        }
    }
}
