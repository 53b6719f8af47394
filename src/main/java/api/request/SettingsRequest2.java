/*
 * Sends a parameterless call to IF595 and reports through the given callback. request() sends
 * through sendRequest with the endpoint URL, while request_JSON() uses sendAuthenticated(). Both
 * print an IOException and do not rethrow it.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SettingsRequest2 extends BaseRequest {

    public SettingsRequest2(Context context, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
    }

    public void request() {
        String mUrl = ApiUrls.IF595;
        boolean ok = false;
        setApiUrl(mUrl, "1");
        try {
            // The endpoint is set with setApiUrl and also passed directly to sendRequest.
            ok = sendRequest(mUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF595, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
