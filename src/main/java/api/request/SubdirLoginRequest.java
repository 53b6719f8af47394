/*
 * Sends a "subdir" to IF533, with the login-check dialog flag turned on before init. setSubdir
 * returns the request for chaining. request() then sends it plainly, or request_JSON() with
 * authentication.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SubdirLoginRequest extends BaseRequest {

    public SubdirLoginRequest(Context context, RequestCallback handler) {
        boolean ok = false;
        // Set before init runs, in the same order ChannelRequest uses.
        this.setLoginCheckDlgShow(true);
        ok = this.init(context, handler);
        if(!ok) return;
    }

    /**
     * Returning this allows new SubdirLoginRequest(ctx, cb).setSubdir(s).request() as one
     * expression.
     */
    public SubdirLoginRequest setSubdir(String subdir) {
        addParam("subdir", subdir);
        return this;
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF533, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF533, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
