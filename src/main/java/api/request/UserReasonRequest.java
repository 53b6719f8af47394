/*
 * Sends a user id and a reason, as "uid" and "reason", to IF575 and reports to the callback passed
 * in. Both values are bound at construction. request() and request_JSON() only choose between
 * send() and sendAuthenticated().
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class UserReasonRequest extends BaseRequest {

    public UserReasonRequest(Context context, String uid, String reason, RequestCallback handle) {
        boolean ok = false;
        ok = this.init(context, handle);
        // On a failed init neither parameter is added.
        if(!ok) return;
        addParam("uid", uid);
        addParam("reason", reason);
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF575, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF575, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
