/*
 * Sends a parameterless call to IF532 and reports the result through the callback given at
 * construction. request() uses send() and request_JSON() uses sendAuthenticated(). Each prints and
 * swallows an IOException, so neither method throws.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class VersionRequest extends BaseRequest {

	public VersionRequest(Context context, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
	}

	public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF532, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
	}

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF532, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
