/*
 * Sends a parameterless confirmation call. request() targets IF519 through send(). request_JSON()
 * also sets IF519 but passes IF515 to the authenticated send. Outcomes reach the caller only
 * through the RequestCallback.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ConfirmRequest extends BaseRequest {

	/**
	 * Adds no parameters; the constructor only hands the context and callback to init.
	 */
	public ConfirmRequest(Context context, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
	}

	public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF519, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
	}

    public void request_JSON() {
        String mUrl = ApiUrls.IF519;
        boolean ok = false;
        setApiUrl(mUrl, "1");
        try {
            // the JSON form is sent to the IF515 endpoint
            ok = sendAuthenticatedRequest(ApiUrls.IF515);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
