package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

/**
 * Parameterless request to IF532 with two send forms.
 */
public class VersionRequest extends BaseRequest {

	public VersionRequest(Context context, RequestCallback handler) {
        boolean mKey = false;
        mKey = this.init(context, handler);
        if(!mKey) return;
	}

	public void request() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF532, "1");
        try {
            mKey = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
	}

    public void request_JSON() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF532, "1");
        try {
            mKey = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }
}
