// Stands in for Naver login's com.navercorp.nid.oauth.NidOAuthLogin: the profile call answers the
// signed-in account of the NaverIdLoginSDK stand-in, and fails without one.
package com.navercorp.nid.oauth;

import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;

public class NidOAuthLogin {

    /**
     * Reads the session of NaverIdLoginSDK here instead of calling Naver's profile endpoint over
     * the network.
     */
    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        NidProfile profile = NaverIdLoginSDK.INSTANCE.getSessionProfile();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile != null) callback.onSuccess(new NidProfileResponse("00", "success", profile));
            else callback.onFailure(401, "Authentication failed");
        });
    }
}
