/*
 * Checks services around the app: push messages becoming notifications, registering the push
 * token, help pages in the web view, and the dialogs for an ended service and for server
 * maintenance. The push and token checks talk to the app's FCM and request classes directly, while
 * the web-view checks build CommonWebviewActivity with an intent and read the URL it loaded. The
 * service dialogs are triggered by a version check sent from the splash screen after the backend
 * has been set to the state under test. settle polls the main looper until a dialog of the wanted
 * class is showing.
 */
package com.ixvotor.android.harlequin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.request.UuidRequest2;
import app.prefs.SharedPreferenceManager;
import com.ixvotor.android.harlequin.fcm.PushManager;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Each poll runs main-looper work due within the next second, then checks that the latest
     * dialog is of the given class and is showing.
     */
    private static Dialog settle(Class<? extends Dialog> type) {
        TestBackend.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void pushMessagePostsANotificationAndTheTokenIsRegistered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> data = new HashMap<>();
        data.put("pushKey", "P1");
        data.put("message", "새 작품이 나왔습니다.");
        // The data fields win; the notification's title fills in the missing one.
        FirebaseMessagingService.deliver(app, new RemoteMessage(data, "신작 알림", "무시되는 본문"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification was posted for the one message.
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("신작 알림", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새 작품이 나왔습니다.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("harlequin_fcm_default_channel_id", posted.getChannelId());

        // IF560: the device registers its push token.
        java.util.concurrent.atomic.AtomicReference<String> answer = new java.util.concurrent.atomic.AtomicReference<>();
        // The callback turns each outcome into a string, so a failed assertion shows which path
        // the token request took and its code.
        new api.request.TokenRequest(app, new app.network.RequestCallback() {
            public void onSuccess(app.network.BaseRequest r, org.json.JSONObject json) { answer.set("ok " + json.optJSONObject("header").optInt("code")); }
            public void onError(app.network.BaseRequest r, int code, String m) { answer.set("error " + code + " " + m); }
            public void onFailure(app.network.BaseRequest r) { answer.set("failure"); }
            public void onNetWorkFailure(app.network.BaseRequest r) { answer.set("network"); }
        }).setToken("token-1").request();
        TestBackend.await(() -> answer.get() != null);
        assertEquals("ok 200", answer.get());
    }

    private static String loaded(int type, String category) {
        // WCT picks the page type; S_CATEGORY is added only when a category is given, and only the
        // FAQ checks pass one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class).putExtra("WCT", type);
        if (category != null) intent.putExtra("S_CATEGORY", category);
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();
        // Returns the screen title, a space and the URL the web view last loaded, so one assertion
        // covers both.
        return page.getTv_title().getText() + " " + shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
    }

    @Test
    public void helpPagesOpenOnTheConfiguredHost() {
        // The expected URLs use the backend's base URL, so the pages follow whichever host the
        // backend runs on.
        String host = TestBackend.get().getBaseUrl();
        assertEquals("공지사항 " + host + "/app/hq/helpdesk/notice/a/", loaded(WebviewContentsType.NOTICE.getValue(), null));
        // An empty FAQ category falls back to category 001, while a given category is passed
        // through unchanged.
        assertEquals("자주 묻는 질문 " + host + "/app/hq/helpdesk/faq/a?s_category=001", loaded(WebviewContentsType.FAQ.getValue(), ""));
        assertEquals("자주 묻는 질문 " + host + "/app/hq/helpdesk/faq/a?s_category=003", loaded(WebviewContentsType.FAQ.getValue(), "003"));
        assertEquals("앱머니 이용약관 " + host + "/app/hq/policy/norratix", loaded(WebviewContentsType.NORRATIX.getValue(), null));
        assertEquals("개인정보 수집 및 이용 " + host + "/app/hq/policy/privacyonjoin", loaded(WebviewContentsType.PERSONAL_INFO_JOIN.getValue(), null));
    }

    /** The start check refuses this build, so the version check is sent with the splash as its receiver. */
    private static SplashActivity versionCheck() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is both the context and the receiver of the version check's reply, which
        // shows the service dialogs.
        new UuidRequest2(splash, splash).request();
        return splash;
    }

    @Test
    public void endedServiceShowsTheTerminationNotice() {
        // The backend reports the service as ended with this time; the termination dialog builds
        // its message from it.
        TestBackend.get().setEndOfService(3, "202701010000");
        versionCheck();
        Dialog end = settle(app.dialogs.ServiceTerminationDialog.class);
        assertEquals("2027년 01월 01일자로\n예시코믹스 서비스가 종료되었습니다.", text(end, R.id.tv_service_termination_end_message));
    }

    @Test
    public void maintenancePageGivesError9999WithItsTime() {
        TestBackend.get().setMaintenance("02:00~04:00");
        versionCheck();
        Dialog check = settle(com.ixvotor.android.harlequin.customui.dialog.YesNoDlg.class);
        assertEquals("서버점검 알림", text(check, R.id.tv_title));
        // The maintenance reply carries the time window, which the notice dialog shows on its
        // first line.
        assertTrue(text(check, R.id.tv_content).startsWith("점검시간 : 02:00~04:00\n"));
    }
}
