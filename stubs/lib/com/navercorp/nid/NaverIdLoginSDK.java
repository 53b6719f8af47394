// Stands in for Naver login's com.navercorp.nid.NaverIdLoginSDK (its sign-in service is not
// reachable here). A login is cancelled by the user unless a caller set an identity through the
// setTestIdentity hook; then it succeeds and the profile call answers that identity.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.NidOAuthBehavior;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.data.NidProfile;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();
    private static NidProfile identity;
    private NidProfile session;
    private NidOAuthErrorCode lastError = NidOAuthErrorCode.NONE;

    /** Test hook: the account the next logins sign in as; a null id takes it away again. */
    public static void setTestIdentity(String id, String name, String email, String age, String gender) {
        identity = id == null ? null : new NidProfile(id, name, email, age, gender);
    }

    /**
     * The client credentials are ignored here; Naver's SDK keeps them for authenticate.
     */
    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void setBehavior(NidOAuthBehavior behavior) {
    }

    public void setShowMarketLink(boolean show) {
    }

    /**
     * No login screen opens here; the identity is read at call time, so a later setTestIdentity
     * does not change this login.
     */
    public void authenticate(Context context, OAuthLoginCallback callback) {
        NidProfile account = identity;
        new Handler(Looper.getMainLooper()).post(() -> {
            session = account;
            if (account != null) {
                lastError = NidOAuthErrorCode.NONE;
                callback.onSuccess();
            } else {
                lastError = NidOAuthErrorCode.CLIENT_USER_CANCEL;
                callback.onFailure(-1, lastError.getCode());
            }
        });
    }

    public void logout() {
        session = null;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastError;
    }

    public String getLastErrorDescription() {
        // Returns the code itself here, not a separate description text.
        return lastError.getCode();
    }

    /** The signed-in account, or null; read by the NidOAuthLogin stand-in. */
    public NidProfile getSessionProfile() {
        return session;
    }
}
