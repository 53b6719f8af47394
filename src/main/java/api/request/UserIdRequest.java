/*
 * Sends the current user's id as "uid" to IF596. The id is read from
 * HQApplication.getCurrentUser() at construction, so a later change of user does not affect this
 * request. request() uses sendRequest with the URL, and request_JSON() uses sendAuthenticated().
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import com.ixvotor.android.harlequin.HQApplication;

import java.io.IOException;

public class UserIdRequest extends BaseRequest {

    public UserIdRequest(Context context, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
        // A current user must exist when the constructor runs, because getUserId() is called on
        // the returned object with no null check.
        addParam("uid", HQApplication.getCurrentUser().getUserId());
    }

    public void request() {
        String mUrl = ApiUrls.IF596;
        boolean ok = false;
        setApiUrl(mUrl, "1");
        try {
            ok = sendRequest(mUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF596, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

}
