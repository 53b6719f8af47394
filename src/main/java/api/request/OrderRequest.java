/*
 * Sends one order id, "oid", to the IF531 endpoint and reports through the supplied
 * RequestCallback. The id is bound at construction. request() and request_JSON() differ only in
 * using send() versus sendAuthenticated().
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class OrderRequest extends BaseRequest {

	public OrderRequest(Context context, String oid, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        if(!ok) return;
		// Added only after a successful init, so a failed init leaves the request without "oid".
		addParam("oid", oid);
	}

	public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF531, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
	}

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF531, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
