/*
 * Runs a social login with Naver or Facebook for one activity and reports the user's profile to a
 * single UserProfileListener. The constructor sets up both provider SDKs; setKind chooses the
 * provider, and startOauthLoginActivity, logout and the Facebook result forwarding all branch on
 * that stored kind. Naver goes from authenticate to a profile API call to naverProfileCallback.
 * Facebook goes from a read-permission login to a Graph "me" request. Both paths log out of the
 * provider once the profile has been read, and only then call the listener, tagging each result
 * "N" or "F".
 */
package com.ixvotor.android.harlequin.ui.setting.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.navercorp.nid.profile.data.NidProfileResponse;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.ixvotor.android.harlequin.HQApplication;
import com.navercorp.nid.oauth.NidOAuthBehavior;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.LoginHelper;

import java.util.Arrays;

import org.json.JSONObject;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;

public class OAuthUtil {
    private Activity activity = null;
    private KIND kind = KIND.NAVER;
    private NaverIdLoginSDK naverLogin = null;

    private CallbackManager facebookCallbackManager = null;
    private UserProfileListener userProfileListener = null;
    private LoginHelper loginHelper = null;

    /**
     * Shared by every Naver login attempt. It reports success only when the response message is
     * "success" and both email and id are non-empty; any other response is dropped without a
     * listener call.
     */
    private final NidProfileCallback<NidProfileResponse> naverProfileCallback = new NidProfileCallback<NidProfileResponse>() {
        @Override
        public void onSuccess(NidProfileResponse response) {
            // Uses the current kind, so kind must still be NAVER when the profile arrives or the
            // other provider is logged out instead.
            logout();

            if (response.getMessage().equals("success")) {
                String resultCode = response.getResultCode();
                String message = response.getMessage();
                String email = response.getProfile().getEmail() != null ? response.getProfile().getEmail() : "";
                String age = response.getProfile().getAge() != null ? response.getProfile().getAge() : "";
                String gender = response.getProfile().getGender() != null ? response.getProfile().getGender() : "";
                String id = response.getProfile().getId() != null ? response.getProfile().getId() : "";
                String name = response.getProfile().getName() != null ? response.getProfile().getName() : "";

                // A missing email or id becomes "" through the checks above, and this test then
                // drops the whole result.
                if (userProfileListener != null && !email.isEmpty() && !id.isEmpty())
                    userProfileListener.onSuccess("N", id, name, email, age, gender, resultCode, message);
            }
        }

        @Override
        public void onFailure(int i, String s) {
            // Logs the SDK's last stored error instead of the callback's own code and message.
            DebugLog.e("OAuthUtil", "startOauthLoginActivity() >> Naver :: onFailure() :: ErrorCode:" + naverLogin.getLastErrorCode().getCode() + "/ErrorDescription:" + naverLogin.getLastErrorDescription());
            if (userProfileListener != null)
                userProfileListener.onError("N", "네이버 인증 실패");
        }

        @Override
        public void onError(int errorCode, String message) {
            // Errors and failures are reported the same way, through onFailure.
            onFailure(errorCode, message);
        }
    };


    /* Public Functions */
    public OAuthUtil(Activity activity) {
        this.activity = activity;
        this.loginHelper = new LoginHelper();

        // Setup runs once per instance, so each OAuthUtil initializes the shared Naver SDK
        // singleton again and also initializes Facebook.
        initNaverSdk();
    }

    private void initNaverSdk() {
        String clientId = "";
        String clientSecret = "";
        String clientName = "";

        try {
            // The credentials come from manifest meta-data. If the package lookup throws, the
            // three values stay "" and initialize still runs with them.
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            clientId = bundle.getString("naver.clientId");
            clientSecret = bundle.getString("naver.clientSecret");
            clientName = bundle.getString("naver.clientName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        naverLogin = NaverIdLoginSDK.INSTANCE;
        naverLogin.initialize(activity, clientId, clientSecret, clientName);

        // Uses the installed Naver app for login when the package "com.nhn.android.search" is
        // present, and an in-app web view otherwise.
        if (AppUtils.getInstallPackage(HQApplication.getpContext().getApplicationContext(), "com.nhn.android.search"))
            naverLogin.setBehavior(NidOAuthBehavior.NAVERAPP);
        else
            naverLogin.setBehavior(NidOAuthBehavior.WEBVIEW);
        naverLogin.setShowMarketLink(false);

        // Facebook is initialized here, so a Facebook-only flow still depends on this Naver setup
        // step.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    public KIND getKind() {
        return kind;
    }

    public void logout() {
        if (getKind() == KIND.NAVER)
            naverLogin.logout();
        else if (getKind() == KIND.FACEBOOK)
            LoginManager.getInstance().logOut();
    }

    /**
     * Does nothing until a Facebook login has created the callback manager. The host activity must
     * forward its results here, or the Facebook callbacks never fire.
     */
    public void onActivityResult_Facebook(int requestCode, int resultCode, Intent data) {
        if (facebookCallbackManager != null)
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setKind(KIND kind) {
        this.kind = kind;
    }

    public void setUserProfileListener(UserProfileListener listener) {
        userProfileListener = listener;
    }

    /**
     * Does nothing if kind is neither NAVER nor FACEBOOK. Each call starts a new attempt on the
     * same listener.
     */
    public void startOauthLoginActivity() {
        if (getKind() == KIND.NAVER) {
            naverLogin.authenticate(activity, new OAuthLoginCallback() {
                @Override
                public void onSuccess() {
                    // Authentication alone reports nothing. The listener is called only after this
                    // profile request finishes.
                    new NidOAuthLogin().callProfileApi(naverProfileCallback);
                }

                @Override
                public void onFailure(int i, String s) {
                    DebugLog.e("OAuthUtil", "startOauthLoginActivity() >> Naver :: onFailure() :: ErrorCode:" + naverLogin.getLastErrorCode().getCode() + "/ErrorDescription:" + naverLogin.getLastErrorDescription());
                    if (userProfileListener != null)
                        userProfileListener.onError("N", "네이버 인증 실패");
                }

                @Override
                public void onError(int errorCode, String message) {
                    onFailure(errorCode, message);
                }
            });
        } else if (getKind() == KIND.FACEBOOK) {
            // A new manager is made for each attempt, replacing the one that
            // onActivityResult_Facebook forwards to.
            facebookCallbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
            // The callback is registered after the login call. The login result arrives through
            // the activity result, after this method has returned.
            LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // Uses the stored kind like the Naver path does, so it logs out of
                            // Facebook only if kind is still FACEBOOK.
                            logout();

                            // optString yields "" for an absent field, so a user who refused the
                            // email permission arrives with an empty email.
                            String email = object.optString("email");
                            String id = object.optString("id");
                            String name = object.optString("name");

                            // Facebook supplies no age, gender or result code, so it sends a fixed
                            // "00", which SnsLoginManager treats as success.
                            if (userProfileListener != null)
                                userProfileListener.onSuccess("F", id, name, email, "", "", "00", "");
                        }
                    });

                    Bundle parameters = new Bundle();
                    // Limits the Graph response to the three fields read in onCompleted.
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    if (userProfileListener != null)
                        userProfileListener.onError("F", "페이스북 로그인이 취소되었습니다.");
                }

                @Override
                public void onError(FacebookException error) {
                    if (userProfileListener != null)
                        userProfileListener.onError("F", "페이스북 인증 실패");
                }
            });
        }
    }


    /* Class Members */
    public enum KIND {
        NAVER,
        FACEBOOK
    }

    public interface UserProfileListener {
        /**
         * kind is "N" or "F". OAuthUtil passes the display name as personId.
         */
        void onSuccess(String kind, String id, String personId, String email, String age, String gender, String resultCode, String resultMessage);
        void onError(String kind, String errorMsg);
    }
}
