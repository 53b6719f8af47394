/*
 * Checks the settings screen and the inquiry form against the test backend, reading the stored
 * server state back rather than trusting the screen alone. The session comes from LoginTest.login,
 * and serverFlag posts to the backend through LoginTest.post to read a single stored value. Server
 * writes are asynchronous, so each check polls with TestBackend.await, wrapping the throwing
 * backend calls in call. The switches are then tested in order: e-mail consent off, push consent
 * on after its dialog, push off, and finally logout.
 */
package com.ixvotor.android.harlequin;

import static com.ixvotor.android.harlequin.LoginTest.get;
import static com.ixvotor.android.harlequin.LoginTest.login;
import static com.ixvotor.android.harlequin.LoginTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.customui.tab.TabMain;
import com.ixvotor.android.harlequin.ui.setting.membership.InquiryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Posts the form pairs to a backend path and returns one string field of the reply, or an
     * empty string if the field is missing.
     */
    private static String serverFlag(String path, String key, String... form) throws Exception {
        return post(path, form).optString(key);
    }

    @Test
    public void settingSwitchesReachTheServerAndLogoutEndsTheSession() throws Exception {
        // The main screen is built before the login, so the settings fragment shows the session at
        // the moment the tab is chosen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("reader1", "reader1234!");
        // A newer version, as the start's version check (IF590) stores it, is offered for update.
        SharedPreferenceManager.getInstance(main).putNewVersion("1.7.0");
        // The settings fragment is created only when its tab is chosen, so the test waits for both
        // the fragment and its view.
        main.selTabMain(TabMain.TAB_INDEX.SETTING);
        TestBackend.await(() -> main.getSettingFrag() != null && main.getSettingFrag().getView() != null);
        View settings = main.getSettingFrag().getView();
        assertEquals("현재버전 1.6.0 / 최신버전 1.7.0", ((TextView) settings.findViewById(R.id.tv_version_info)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_update).getVisibility());
        CompoundButton email = settings.findViewById(R.id.sb_email_notify);
        CompoundButton push = settings.findViewById(R.id.sb_push_notify);
        // The device's ANDROID_ID is the uuid that the push settings are stored under on the
        // server.
        String uuid = Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The e-mail switch shows the server's consent (Y) and turning it off is stored there.
        TestBackend.await(email::isChecked);
        email.performClick();
        // The backend is polled until it stores the reader's e-mail consent as N.
        TestBackend.await(() -> "N".equals(call(() -> serverFlag("etc/setting/email-recv", "agree", "uid", "reader1"))));

        // Push: the first switch-on asks for consent; agreeing enables push, switching off disables it.
        assertFalse(push.isChecked());
        push.performClick();
        // Switching push on for the first time waits on a consent dialog before anything is sent.
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "Y".equals(call(() -> serverFlag("push/settings/info", "push_enable", "uuid", uuid))));
        // Switching push off again needs no dialog, and the server then stores N.
        push.performClick();
        TestBackend.await(() -> "N".equals(call(() -> serverFlag("push/settings/info", "push_enable", "uuid", uuid))));

        TextView loginButton = settings.findViewById(R.id.btn_login);
        assertEquals("로그아웃", loginButton.getText().toString());
        loginButton.performClick();
        // Logout asks for confirmation, and its yes button ends the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestBackend.await(() -> !HQApplication.getCurrentUser().isLogin());
        // After logout the current user's id is an empty string.
        assertEquals("", HQApplication.getCurrentUser().getUserId());
    }

    @Test
    public void inquiryNeedsACategoryThenReachesTheHelpdesk() throws Exception {
        login("reader1", "reader1234!");
        InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class).setup().get();
        ((EditText) inquiry.findViewById(R.id.et_inquiry_title)).setText("결제가 안 돼요");
        ((EditText) inquiry.findViewById(R.id.et_editText)).setText("앱머니 충전이 실패합니다.");
        ((EditText) inquiry.findViewById(R.id.et_email)).setText("reader1@example.com");
        // The privacy consent is ticked, so the missing category is the only thing that can stop
        // the first submit.
        inquiry.findViewById(R.id.cb_privacy_info_usage_agree).performClick();

        inquiry.findViewById(R.id.btn_ok).performClick();
        // Without a category the form shows a toast and stays open.
        assertEquals("문의하실 유형을 선택해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(inquiry.isFinishing());

        // The categories come from the server (IF592): the picker lists them once they have arrived.
        TestBackend.await(() -> {
            // The picker is opened again on every poll, because its entries come from the server
            // and each click shows a fresh dialog.
            inquiry.findViewById(R.id.btn_inquiry_type).performClick();
            return ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_contents)).getChildCount() == 3;
        });
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_contents)).getChildAt(0).performClick();
        // Choosing the first entry writes its name onto the picker button.
        assertEquals("결제 문의", ((TextView) inquiry.findViewById(R.id.btn_inquiry_type)).getText().toString());

        inquiry.findViewById(R.id.btn_ok).performClick();
        // A complete form closes the inquiry screen once the server has accepted it.
        TestBackend.await(inquiry::isFinishing);
        // The reader's help-desk page on the backend now lists the inquiry by its title.
        assertTrue(get(TestBackend.get().getBaseUrl() + "/app/hq/helpdesk/qna/reader1").contains("결제가 안 돼요"));
    }

    /**
     * A call that may throw checked exceptions, so backend reads can be written as lambdas.
     */
    private interface Call<T> {
        T run() throws Exception;
    }

    /**
     * Runs the call and rethrows any exception as an unchecked IllegalStateException, so backend
     * reads can sit inside the await conditions.
     */
    private static <T> T call(Call<T> c) {
        try {
            return c.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
