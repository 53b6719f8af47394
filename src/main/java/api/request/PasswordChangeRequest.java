/*
 * Sends a password change to IF573 with the new password "upw", the previous one "before_upw", and
 * the fields "auth_method", "regicode" and "discrhash". One constructor also sends "uid" and the
 * other leaves it out. All values are fixed at construction, and request() or request_JSON()
 * chooses the plain or authenticated send.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class PasswordChangeRequest extends BaseRequest {

    /**
     * Adds "uid" first, then the same five fields as the other constructor, all after a successful
     * init.
     */
    public PasswordChangeRequest(Context context, String uid, String upw, String before_upw, String auth_method, String regicode, String discrhash, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
        addParam("uid", uid);
        addParam("upw", upw);
        addParam("before_upw", before_upw);
        addParam("auth_method", auth_method);
        addParam("regicode", regicode);
        addParam("discrhash", discrhash);
    }

    /**
     * Adds the same five fields as the constructor above, but no "uid" parameter.
     */
    public PasswordChangeRequest(Context context, String upw, String before_upw, String auth_method, String regicode, String discrhash, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
        addParam("upw", upw);
        addParam("before_upw", before_upw);
        addParam("auth_method", auth_method);
        addParam("regicode", regicode);
        addParam("discrhash", discrhash);
    }

    public void request() {
        boolean ok = false;
        // Both send methods target IF573, whichever constructor built the request.
        setApiUrl(ApiUrls.IF573, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF573, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
