// Stands in for the Facebook SDK's com.facebook.login.LoginManager (its sign-in service is not
// reachable here). A login is cancelled by the user unless a caller set an identity through the
// setTestIdentity hook; then it succeeds with that account.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static Map<String, String> identity;
    private FacebookCallback<LoginResult> callback;

    /** Test hook: the account the next logins sign in as; a null id takes it away again. */
    public static void setTestIdentity(String id, String name, String email, String age, String gender) {
        if (id == null) {
            identity = null;
            return;
        }
        Map<String, String> user = new HashMap<>();
        user.put("id", id);
        user.put("name", name);
        user.put("email", email);
        user.put("age", age);
        user.put("gender", gender);
        identity = user;
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Empty here; the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }

    /** Answers the callback registered by the time the main looper runs, as the login screen would. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Map<String, String> user = identity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (user != null) callback.onSuccess(new LoginResult(new AccessToken(user)));
            else callback.onCancel();
        });
    }

    /**
     * The callbackManager is ignored here; the SDK registers the callback with it so that its
     * onActivityResult delivers the login result.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
