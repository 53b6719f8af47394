/*
 * Wraps OAuthUtil for the login screen. It maps a "N"/"F" login type to a provider and starts the
 * login. Results are normalized before they reach the caller's listener: gender becomes "M" or "F"
 * and age keeps only its lower bound. Provider codes are turned into display names for errors.
 * When the email is empty the listener is not called; a dialog instead offers the provider's
 * app-connection settings page. The host activity must pass its activity results to
 * onActivityResult for Facebook logins to finish.
 */
package com.ixvotor.android.harlequin.ui.setting.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;

import app.util.AppUtils;
import app.util.DebugLog;

public class SnsLoginManager {
    private Activity activity = null;
    private OAuthUtil oAuthUtil = null;

    public SnsLoginManager(Activity activity, OAuthUtil.UserProfileListener listener) {
        this.activity = activity;
        this.oAuthUtil = new OAuthUtil(activity);
        this.oAuthUtil.setUserProfileListener(new OAuthUtil.UserProfileListener() {
            @Override
            public void onSuccess(String kind, String id, String personId, String email, String age, String gender, String resultCode, String resultMessage) {
                DebugLog.d("onSuccess :" + kind + "/" + id + "/" + email + "/" + personId + "/" + age + "/" + gender + "/" + resultCode + "/" + resultMessage);

                String sns = "";

                if (kind.equals("N"))
                    sns = "네이버";
                else if (kind.equals("F"))
                    sns = "페이스북";

                // Facebook always sends "00" here. Naver sends its own result code, and any other
                // value becomes an error with the display name.
                if (resultCode.equals("00")) {
                    // Unlisted values, such as "" or an already short code, pass through
                    // unchanged.
                    if (gender.equals("male") || gender.equals("남자") || gender.equals("남"))
                        gender = "M";
                    else if (gender.equals("female") || gender.equals("여자") || gender.equals("여"))
                        gender = "F";

                    // Keep only the lower bound of an age range such as "20-29"
                    String[] ages = age.split("-");
                    // "20-29" splits into ["20","29"] and gives "20". "" gives [""] and stays "".
                    // Only "-" gives an empty array and is kept as is.
                    age = ages.length > 0 ? ages[0] : age;

                    // The caller is not told about this login. The user is asked to remove the
                    // app's connection at the provider and try again.
                    if (email.equals("")) {
                        String dialog_confirm_message = "";
                        if (kind.equals("N"))
                            dialog_confirm_message = "네이버 아이디로부터 필수 정보(이름, 이메일)를 제공받을 수 없습니다.\n네이버의 외부 사이트 연결 관리 페이지에서 샘플코믹스 연결을 끊기 후 다시 시도해 주세요.";
                        else if (kind.equals("F"))
                            dialog_confirm_message = "페이스북 아이디로부터 필수 정보(이메일)를 제공받을 수 없습니다.\n페이스북의 활성화된 앱 및 웹사이트 관리 페이지에서 샘플코믹스를 삭제 후 다시 시도해 주세요.";

                        YesNoDlg.showDlg(activity, sns + " 로그인 알림", dialog_confirm_message, false,  null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "";
                                if (kind.equals("N"))
                                    url = "https://nid.naver.com/mobile/user/help/externalAuth.nhn?lang=ko_KR";
                                else if (kind.equals("F"))
                                    url = "https://m.facebook.com/settings/apps/tabbed/";

                                try{
                                    // Opens the provider's settings page in whatever app handles
                                    // the URL. If no browser is installed, a toast is shown. Other
                                    // exceptions are only logged.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    DebugLog.e("SnsLoginUtil", "YesNoDlg >> onClick() Occurred ActivityNotFoundException!", e);
                                    AppUtils.showSafetyToast(HQApplication.getpContext(), R.string.error_browser_app_not_installed, false);
                                } catch (Exception e) {
                                    DebugLog.e("SnsLoginUtil", "YesNoDlg >> onClick() Occurred Exception!", e);
                                }

                                // The dialog closes whether or not the page could be opened.
                                YesNoDlg.Dismiss();
                            }
                        });
                        // Leaves the confirm button as the only choice.
                        YesNoDlg.setNoBtnVisible(View.GONE);
                    } else {
                        // The caller's listener receives email third and the name fourth, the
                        // reverse of this callback's parameter order.
                        listener.onSuccess(kind, id, email, personId, age, gender, resultCode, resultMessage);
                    }
                } else {
                    resultMessage = String.format("%s 인증 실패", sns);
                    listener.onError(sns, resultMessage);
                }
            }

            // Passes the display name, as above, with OAuthUtil's message.
            @Override
            public void onError(String kind, String errorMsg) {
                listener.onError(kind.equals("N") ? "네이버" : "페이스북", errorMsg);
            }
        });
    }

    /**
     * Any type other than "N" or "F" returns without starting a login or calling the listener.
     */
    public void SnsLoginPopup(String loginType) {
        OAuthUtil.KIND kind;
        switch (loginType) {
            case "N":
                kind = OAuthUtil.KIND.NAVER;
                break;
            case "F":
                kind = OAuthUtil.KIND.FACEBOOK;
                break;
            default:
                return;
        }

        // Must come before the start call, because the start, logout and result forwarding all
        // read the stored kind.
        this.oAuthUtil.setKind(kind);
        this.oAuthUtil.startOauthLoginActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (oAuthUtil != null) {
            // Only Facebook needs activity results forwarded. Naver results reach its callbacks
            // through the SDK itself.
            if (oAuthUtil.getKind() == OAuthUtil.KIND.FACEBOOK)
                oAuthUtil.onActivityResult_Facebook(requestCode, resultCode, data);
        }
    }
}
