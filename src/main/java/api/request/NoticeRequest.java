/*
 * Sends a request with no parameters to ApiUrls.IF554. The automatic loading indicator and its
 * auto-close are both turned off before init, so they stay off even when init returns false.
 * request() uses send(); request_JSON() uses sendAuthenticatedRequest.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class NoticeRequest extends BaseRequest {

	public NoticeRequest(Context context,  RequestCallback responseListener) {
		this.setAutoLoadingIndicator(false);
		this.setAutoLoadingIndicatorClose(false);
		
		if(!init(context, responseListener)) {
			return;
		}
	}

	public void request() {
        setApiUrl(ApiUrls.IF554, "1");

        try {
            send();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF554, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF554);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
