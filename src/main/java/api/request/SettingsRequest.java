/*
 * Sends a request with no parameters to ApiUrls.IF553. The loading indicator and its auto-close
 * are turned off before init. request() uses send(); request_JSON() uses sendAuthenticatedRequest.
 * Both print an IOException instead of throwing it.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SettingsRequest extends BaseRequest {

	public SettingsRequest(Context context,  RequestCallback responseListener) {
		this.setAutoLoadingIndicator(false);
		this.setAutoLoadingIndicatorClose(false);
		
		if(!init(context, responseListener)) {
			return;
		}
	}

	public void request() {
		setApiUrl(ApiUrls.IF553, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF553, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF553);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
