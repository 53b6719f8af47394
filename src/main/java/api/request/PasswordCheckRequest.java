/*
 * Sends the password "upw" to IF574 and reports the result to the callback passed in. The value is
 * set once in the constructor. request() uses send() and request_JSON() uses sendAuthenticated();
 * neither throws, because IOExceptions are printed.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class PasswordCheckRequest extends BaseRequest {

    public PasswordCheckRequest(Context context, String upw, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
        // Skipped when init fails, so the request then carries no password.
        addParam("upw", upw);
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF574, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF574, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
