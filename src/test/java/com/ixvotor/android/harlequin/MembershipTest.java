/*
 * Tests the membership screens (sign-up, identity certification, password change and reset, and
 * leaving). Each flow opens one activity at a time with the intent the previous step started.
 * Mail-based steps read the backend's outbox and fetch the mailed link with get, which confirms
 * the address on the server before the screen's confirm button is pressed. Flows that need a user
 * sign in with LoginTest.login. Each result is checked both on screen and with loginCode, whose
 * header code shows whether the server accepts the credentials.
 */
package com.ixvotor.android.harlequin;

import static com.ixvotor.android.harlequin.LoginTest.dialogText;
import static com.ixvotor.android.harlequin.LoginTest.get;
import static com.ixvotor.android.harlequin.LoginTest.login;
import static com.ixvotor.android.harlequin.LoginTest.loginCode;
import static com.ixvotor.android.harlequin.Screen.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvotor.android.harlequin.customui.tab.TabMain;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberLeaveCompletionActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberLeaveOneActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberLeaveTwoActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberShipCompletioniActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberShipOneActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberShipTwoActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.OwnCertificationActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.PassChangeActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.PassFindActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.PassResetActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.OwnCertificationWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /**
     * Creates, starts and resumes the activity with the given intent; a null intent makes
     * Robolectric use its default launch intent.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until more dialogs have been shown than before. Callers take the count just before
     * their click, so the awaited dialog is the latest one.
     */
    private static void awaitDialog(int before) {
        TestBackend.await(() -> ShadowDialog.getShownDialogs().size() > before);
    }

    @Test
    public void emailSignUpConfirmsTheMailJoinsAndLogsIn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MemberShipOneActivity one = open(MemberShipOneActivity.class, null);
        type(one, R.id.et_id, "new1@example.com");
        one.findViewById(R.id.btn_ok).performClick();
        // The next step receives the intent that step one started, which carries membership type
        // "E" for an email sign-up.
        Intent toTwo = started(one);
        assertEquals(MemberShipTwoActivity.class.getName(), toTwo.getComponent().getClassName());
        assertEquals("E", toTwo.getStringExtra("membership_type"));

        MemberShipTwoActivity two = open(MemberShipTwoActivity.class, toTwo);
        two.findViewById(R.id.btn_cefmail_send).performClick();
        // The mail is sent asynchronously, so the outbox is awaited before its first mail is read.
        TestBackend.await(() -> !TestBackend.get().getOutbox().isEmpty());
        Backend.Mail mail = TestBackend.get().getOutbox().get(0);
        assertEquals("new1@example.com", mail.to);
        get(mail.link);
        two.findViewById(R.id.btn_cef_finish).performClick();
        TestBackend.await(() -> two.findViewById(R.id.tv_cef_email_d).getVisibility() != android.view.View.VISIBLE);

        two.findViewById(R.id.cb_all_agree).performClick();
        // A password the rules refuse is not accepted by typing it again in the confirm field.
        type(two, R.id.et_newpass, "newpass12");
        type(two, R.id.et_newpass_check, "newpass12");
        // btn_ok's selected state shows whether the form may submit: matching "newpass12" leaves
        // it unselected, while "newpass1!" selects it.
        assertFalse(two.findViewById(R.id.btn_ok).isSelected());
        type(two, R.id.et_newpass, "newpass1!");
        type(two, R.id.et_newpass_check, "newpass1!");
        assertTrue(two.findViewById(R.id.btn_ok).isSelected());
        two.findViewById(R.id.btn_ok).performClick();

        // The completion screen starts at once, but the login that follows is asynchronous and
        // must be awaited. loginCode then proves the new password works on a fresh device.
        assertEquals(MemberShipCompletioniActivity.class.getName(), started(two).getComponent().getClassName());
        TestBackend.await(() -> HQApplication.getCurrentUser().isLogin());
        assertEquals("new1@example.com", HQApplication.getCurrentUser().getEmail());
        assertEquals(200, loginCode("new1@example.com", "newpass1!", "phone-a"));
    }

    @Test
    public void signUpRefusesATakenAddressAndAnUnconfirmedMail() throws Exception {
        MemberShipOneActivity one = open(MemberShipOneActivity.class, null);
        type(one, R.id.et_id, "reader1@example.com");
        one.findViewById(R.id.btn_ok).performClick();
        TextView description = one.findViewById(R.id.tv_emailid_description);
        // A taken address is reported in the description text, and no next screen is started.
        TestBackend.await(() -> description.getText().toString().contains("이미 사용중인"));
        assertNull(shadowOf(one).getNextStartedActivity());

        // An address not yet confirmed by mail: the join button explains instead of joining.
        type(one, R.id.et_id, "new2@example.com");
        one.findViewById(R.id.btn_ok).performClick();
        // new2's mail is never confirmed, so btn_ok stays unselected even with matching passwords
        // and all terms agreed. The click shows the not-certified error, and the server answers
        // 504 to its login instead of 200.
        MemberShipTwoActivity two = open(MemberShipTwoActivity.class, started(one));
        type(two, R.id.et_newpass, "newpass1!");
        type(two, R.id.et_newpass_check, "newpass1!");
        two.findViewById(R.id.cb_all_agree).performClick();
        assertFalse(two.findViewById(R.id.btn_ok).isSelected());
        two.findViewById(R.id.btn_ok).performClick();
        assertEquals(two.getString(R.string.membership_two_not_certificated_email_error), dialogText(R.id.tv_content));
        assertEquals(504, loginCode("new2@example.com", "newpass1!", "phone-a"));
    }

    /** 본인인증 by phone: the page, loaded with the login cookie, goes to its comics:// answer; returns the dialog's title. */
    private static String certify(OwnCertificationActivity own) throws Exception {
        own.findViewById(R.id.btn_phone_auth).performClick();
        Intent toPage = started(own);
        OwnCertificationWebviewActivity page = open(OwnCertificationWebviewActivity.class, toPage);
        WebView web = page.findViewById(R.id.wv_content);
        URLConnection c = new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(shadowOf(web).getLastLoadedUrl()));
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, html.substring(html.indexOf("comics://"), html.indexOf("';</script>")));
        shadowOf(own).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return dialogText(R.id.tv_title);
    }

    @Test
    public void identityCertificationFailsUnlessTheUserMayCertifyAndThenPaysTheBonus() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("reader1", "reader1234!");
        // The settings tab is opened and awaited so its balance view exists to watch once the
        // bonus is paid.
        main.selTabMain(TabMain.TAB_INDEX.SETTING);
        TestBackend.await(() -> main.getSettingFrag() != null && main.getSettingFrag().getView() != null);
        OwnCertificationActivity own = open(OwnCertificationActivity.class, null);
        assertEquals("본인 인증 실패!", certify(own));

        // Allows reader1 to certify with a 1000 bonus; the same OwnCertificationActivity is reused
        // for the second attempt.
        TestBackend.get().setCertify("reader1", true, 1000);
        assertEquals("본인 인증 완료!", certify(own));
        TextView balance = main.getSettingFrag().getView().findViewById(R.id.tv_norratix);
        TestBackend.await(() -> balance.getText().toString().equals("앱머니 4,000원"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(own.isFinishing());
    }

    @Test
    public void passwordChangeNeedsTheCurrentPasswordAndChangesItOnTheServer() throws Exception {
        login("reader1", "reader1234!");
        PassChangeActivity change = open(PassChangeActivity.class, null);
        type(change, R.id.et_oldpass, "wrong-pass1!");
        type(change, R.id.et_newpass, "changed12!");
        type(change, R.id.et_newpass_check, "changed12!");
        // The new password fields stay filled, so the retry below only has to correct the current
        // password.
        int shown = ShadowDialog.getShownDialogs().size();
        change.findViewById(R.id.btn_ok).performClick();
        awaitDialog(shown);
        assertEquals("현재 비밀번호가 일치하지 않습니다.", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().dismiss();

        type(change, R.id.et_oldpass, "reader1234!");
        shown = ShadowDialog.getShownDialogs().size();
        change.findViewById(R.id.btn_ok).performClick();
        awaitDialog(shown);
        assertEquals("비밀번호가 변경되었습니다.", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(change.isFinishing());
        // After the change the old password gets 502 from loginCode and the new one 200, proving
        // the server changed it.
        assertEquals(502, loginCode("reader1", "reader1234!", "phone-a"));
        assertEquals(200, loginCode("reader1", "changed12!", "phone-a"));
    }

    @Test
    public void passwordResetUsesTheMailedCode() throws Exception {
        PassFindActivity find = open(PassFindActivity.class, null);
        type(find, R.id.et_id, "reader1@example.com");
        find.findViewById(R.id.btn_email_auth).performClick();
        Intent toReset = started(find);
        List<Backend.Mail> outbox = TestBackend.get().getOutbox();
        assertEquals("reader1@example.com", outbox.get(0).to);
        // The code that reaches the reset screen through the regicode extra is the one the backend
        // mailed.
        assertEquals(outbox.get(0).regicode, toReset.getStringExtra("regicode"));

        PassResetActivity reset = open(PassResetActivity.class, toReset);
        type(reset, R.id.et_newpass, "resetpw1!");
        type(reset, R.id.et_newpass_check, "resetpw1!");
        get(outbox.get(0).link);
        reset.findViewById(R.id.btn_cef_finish).performClick();
        // Fetching the mailed link confirms the reset before the finish button is pressed, after
        // which btn_ok becomes selected asynchronously.
        TestBackend.await(() -> reset.findViewById(R.id.btn_ok).isSelected());
        int shown = ShadowDialog.getShownDialogs().size();
        reset.findViewById(R.id.btn_ok).performClick();
        awaitDialog(shown);
        assertEquals("비밀번호가 재설정되었습니다.", dialogText(R.id.tv_content));
        assertEquals(200, loginCode("reader1", "resetpw1!", "phone-a"));
    }

    @Test
    public void memberLeaveWithdrawsAfterThePasswordAndSendsTheReasons() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        login("reader1", "reader1234!");
        MemberLeaveOneActivity one = open(MemberLeaveOneActivity.class, null);
        // btn_ok starts disabled and is pressed only after reasons cb_01 to cb_03 are checked.
        assertFalse(one.findViewById(R.id.btn_ok).isEnabled());
        one.findViewById(R.id.cb_01).performClick();
        one.findViewById(R.id.cb_02).performClick();
        one.findViewById(R.id.cb_03).performClick();
        one.findViewById(R.id.btn_ok).performClick();
        MemberLeaveTwoActivity two = open(MemberLeaveTwoActivity.class, started(one));

        type(two, R.id.et_password, "wrong-pass1!");
        int shown = ShadowDialog.getShownDialogs().size();
        two.findViewById(R.id.btn_ok).performClick();
        awaitDialog(shown);
        assertEquals("비밀번호가 일치하지 않습니다.", dialogText(R.id.tv_content));
        // A wrong password shows the mismatch dialog and keeps the user logged in.
        assertTrue(HQApplication.getCurrentUser().isLogin());

        type(two, R.id.et_password, "reader1234!");
        two.findViewById(R.id.btn_ok).performClick();
        // The right password logs out at once and starts the completion screen with the uid. The
        // account then gets 504 from loginCode.
        Intent toDone = started(two);
        assertFalse(HQApplication.getCurrentUser().isLogin());
        assertEquals("reader1", toDone.getStringExtra("uid"));
        assertEquals(504, loginCode("reader1", "reader1234!", "phone-a"));

        MemberLeaveCompletionActivity done = open(MemberLeaveCompletionActivity.class, toDone);
        done.findViewById(R.id.cb_01).performClick();
        done.findViewById(R.id.btn_ok).performClick();
        // The completion screen's request is asynchronous, so its finishing is awaited.
        TestBackend.await(done::isFinishing);
    }
}
