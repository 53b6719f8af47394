package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

/**
 * Parameterless request; request() sends to IF519 through send().
 */
public class ConfirmRequest extends BaseRequest {

	public ConfirmRequest(Context context, RequestCallback handler) {
        boolean mKey = false;
        mKey = this.init(context, handler);
        if(!mKey) return;
	}

	public void request() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF519, "1");
        try {
            mKey = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
	}

    public void request_JSON() {
        String mUrl = ApiUrls.IF519;
        boolean mKey = false;
        setApiUrl(mUrl, "1");
        try {
            // the JSON form is sent to the IF515 endpoint
            mKey = sendAuthenticatedRequest(ApiUrls.IF515);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }
}
