/*
 * Exercises LoginActivity against the test backend: email login, refused and unknown accounts, the
 * per-account device limit and device-change quota, and Naver and Facebook logins driven by test
 * identities set on their SDKs. It also supplies helpers that other test classes import. login
 * drives the screen and waits for its outcome, post and get talk to the backend over HTTP as
 * another client would, and loginCode returns only a login reply's header code. Outcomes are read
 * from the activity finishing, HQApplication's current user and the latest shown dialog.
 */
package com.ixvotor.android.harlequin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.ixvotor.android.harlequin.ui.setting.login.LoginActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberShipOneActivity;
import com.navercorp.nid.NaverIdLoginSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Clears both SDK test identities after every test so an identity set by one test cannot sign
     * in a later one.
     */
    @After
    public void noIdentity() {
        NaverIdLoginSDK.setTestIdentity(null, null, null, null, null);
        LoginManager.setTestIdentity(null, null, null, null, null);
    }

    /** Logs in through the login screen; returns it once the login is handled. */
    static LoginActivity login(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // The count taken before the click lets the wait tell a new dialog from one left by an
        // earlier call. The wait ends on either outcome, finishing or a new dialog, so callers
        // must check which one happened.
        int shown = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.await(() -> login.isFinishing() || ShadowDialog.getShownDialogs().size() > shown);
        return login;
    }

    /** The text of the latest app dialog (YesNoDlg / SelectDialog). */
    static String dialogText(int id) {
        // Reads from the latest dialog only, so callers must look before another dialog is shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Posts a form to an API path of the backend, as another device or the server's own side would. */
    static JSONObject post(String path, String... form) throws Exception {
        // Joins name/value pairs into a form body, URL-encoding only the values; for example
        // ("uid", "reader1", "vol_no", "2") gives uid=reader1&vol_no=2. An odd number of arguments
        // reads past the array's end and throws.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // Every path resolves under /protocol/appapi/hq/ on the backend's base URL. setDoOutput
        // makes HttpURLConnection send the body as a POST, and getInputStream throws an
        // IOException on an HTTP error status, so callers only ever parse a successful reply.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.get().getBaseUrl() + "/protocol/appapi/hq/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(c.getInputStream()));
    }

    /** GETs a URL (e.g. a mail's confirmation link). */
    static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole stream before decoding it as UTF-8, so a multi-byte character split
        // across reads is still decoded correctly.
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /**
     * Logs in through the API with a chosen device uuid, so a test can register or probe devices
     * without the login screen. Every call sends device_name "other".
     */
    static int loginCode(String id, String password, String uuid) throws Exception {
        return post("v2/auth/user/login", "uid", id, "upw", password, "uuid", uuid, "device_name", "other")
                .getJSONObject("header").getInt("code");
    }

    @Test
    public void emailLoginSignsTheUserIn() {
        LoginActivity login = login("reader1@example.com", "reader1234!");

        // Success shows as the screen finishing with reader1 as the stored user id, even though
        // the email address was the one typed.
        assertTrue(login.isFinishing());
        assertTrue(HQApplication.getCurrentUser().isLogin());
        assertEquals("reader1", HQApplication.getCurrentUser().getUserId());

        // The session is stored: a restarted app still has the user.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(HQApplication.getCurrentUser().isLogin());
        assertEquals("reader1", HQApplication.getCurrentUser().getUserId());
    }

    @Test
    public void refusedLoginsTellWhyAndUnknownUsersAreOfferedSignUp() {
        LoginActivity wrong = login("reader1", "wrong-pass1!");
        assertFalse(wrong.isFinishing());
        assertFalse(HQApplication.getCurrentUser().isLogin());
        assertEquals("비밀번호가 일치하지 않습니다.", dialogText(R.id.tv_content));

        // Counting before the second login lets the assertion below prove that exactly one new
        // dialog appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        LoginActivity unknown = login("nobody@example.com", "reader1234!");
        // One dialog only (the screen's sign-up offer, not the generic error), whose button opens sign-up.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialogText(R.id.tv_content).contains("회원가입"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent next = shadowOf(unknown).getNextStartedActivity();
        assertEquals(MemberShipOneActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(HQApplication.getCurrentUser().isLogin());
    }

    @Test
    public void deviceLimitReleasesAPickedDeviceAndCompletesTheLogin() throws Exception {
        // Two direct logins on phone-a and phone-b fill the account's devices first, so the
        // screen's own login meets the device limit and shows the picker instead of finishing.
        assertEquals(200, loginCode("reader1", "reader1234!", "phone-a"));
        assertEquals(200, loginCode("reader1", "reader1234!", "phone-b"));

        LoginActivity login = login("reader1", "reader1234!");
        assertFalse(login.isFinishing());
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("다른 기기에서 사용 중인 아이디입니다.\n해제 후 로그인하시겠습니까?", dialogText(R.id.tv_title));
        LinearLayout rows = picker.findViewById(R.id.ll_contents);
        assertEquals(3, rows.getChildCount()); // two devices and a divider
        // Clicks the first row, which the codes checked below show to be phone-a.
        rows.getChildAt(0).performClick();

        TestBackend.await(login::isFinishing);
        assertEquals("reader1", HQApplication.getCurrentUser().getUserId());
        // The server released the first device (phone-a) and kept phone-b.
        assertEquals(503, loginCode("reader1", "reader1234!", "phone-a"));
        assertEquals(200, loginCode("reader1", "reader1234!", "phone-b"));
    }

    @Test
    public void deviceChangesAreLimitedToTwoIn30Days() throws Exception {
        // Fills both device slots, then for each of two more phones releases the first device
        // listed in the login reply through auth/device/change, using up both allowed changes.
        assertEquals(200, loginCode("reader1", "reader1234!", "phone-a"));
        assertEquals(200, loginCode("reader1", "reader1234!", "phone-b"));
        for (String phone : new String[] {"phone-c", "phone-d"}) {
            JSONObject reply = post("v2/auth/user/login", "uid", "reader1", "upw", "reader1234!", "uuid", phone, "device_name", "other");
            // The refused login's reply lists the account's devices; the first entry's did picks
            // the device to change.
            String did = reply.getJSONArray("devices").getJSONObject(0).getString("did");
            assertEquals(200, post("auth/device/change", "uid", "reader1", "did", did, "mac", "", "device_name", "other")
                    .getJSONObject("header").getInt("code"));
        }

        // Two changes used up: a plain notice, no device picker, no login.
        LoginActivity login = login("reader1", "reader1234!");
        assertEquals("알림", dialogText(R.id.tv_title));
        assertEquals("기기 변경은 30일에 2회까지 가능합니다.", dialogText(R.id.tv_content));
        assertFalse(login.isFinishing());
        assertFalse(HQApplication.getCurrentUser().isLogin());
    }

    @Test
    public void naverLoginWithAnIdentitySignsTheSnsUserIn() {
        // With this identity set, the Naver button returns this profile, and the test expects user
        // id naver1 with login type "N".
        NaverIdLoginSDK.setTestIdentity("NAVER-1001", "이네이버", "naver1@example.com", "30-39", "F");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_naver_login).performClick();

        TestBackend.await(login::isFinishing);
        assertEquals("naver1", HQApplication.getCurrentUser().getUserId());
        assertEquals("N", HQApplication.getCurrentUser().getLoginType());
        assertTrue(HQApplication.getCurrentUser().isLogin());
    }

    @Test
    public void cancelledSnsLoginsShowTheProvidersNotice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_naver_login).performClick();
        // No identity is set, so both providers report failure. Any dialog ends this first wait,
        // since none existed before.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("네이버 로그인 알림", dialogText(R.id.tv_title));
        assertEquals("네이버 인증 실패", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().dismiss();

        // The Facebook app package is installed in the shadow package manager before its button is
        // pressed, as in the Facebook sign-up test below.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(login.getPackageManager()).installPackage(facebook);
        login.findViewById(R.id.btn_facebook_login).performClick();
        // This wait checks isShowing, because the dismissed Naver dialog stays the latest until a
        // new one is shown.
        TestBackend.await(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("페이스북 로그인 알림", dialogText(R.id.tv_title));
        assertEquals("페이스북 로그인이 취소되었습니다.", dialogText(R.id.tv_content));
        assertFalse(login.isFinishing());
        assertFalse(HQApplication.getCurrentUser().isLogin());
    }

    @Test
    public void facebookLoginOfAnUnknownAccountOffersSignUp() {
        // The backend has no account for this identity, so the app offers sign-up and leaves
        // nobody logged in.
        LoginManager.setTestIdentity("FB-2002", "박페북", "fb2@example.com", "", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(login.getPackageManager()).installPackage(facebook);
        login.findViewById(R.id.btn_facebook_login).performClick();

        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText(R.id.tv_content).contains("회원가입"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(MemberShipOneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(HQApplication.getCurrentUser().isLogin());
    }
}
