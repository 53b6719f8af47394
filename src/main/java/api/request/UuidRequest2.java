/*
 * Sends the value of AppUtils.getuuid(context) as "uuid" to IF590 and reports to the supplied
 * callback. The value is read once at construction. request() and request_JSON() pick the plain or
 * authenticated send, and both print IOExceptions instead of throwing.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;

import java.io.IOException;

public class UuidRequest2 extends BaseRequest {

    public UuidRequest2(Context context, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
        // Read only after a successful init, using the same context given to the base class.
        addParam("uuid", AppUtils.getuuid(context));
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF590, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF590, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

}
