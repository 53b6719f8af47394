package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class OrderRequest extends BaseRequest {

	/**
	 * oid is the only parameter and is added only when init() succeeds.
	 */
	public OrderRequest(Context context, String oid, RequestCallback handler) {
        boolean mKey = false;
        mKey = this.init(context, handler);
        if(!mKey) return;
		addParam("oid", oid);
	}

	public void request() {
        boolean mKey = false;
        // Both send forms use IF531; request_JSON() goes through sendAuthenticated().
        setApiUrl(ApiUrls.IF531, "1");
        try {
            mKey = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
	}

    public void request_JSON() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF531, "1");
        try {
            mKey = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }
}
