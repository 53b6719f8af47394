/*
 * Sends a request with no parameters to ApiUrls.IF513, through send() or, in request_JSON(),
 * sendAuthenticatedRequest with the endpoint constant. An IOException is printed and swallowed.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SimpleListRequest extends BaseRequest {

	public SimpleListRequest(Context context, RequestCallback responseListener ) {
		if(!init(context, responseListener)) {
			return;
		}
	}

	public void request() {
		setApiUrl(ApiUrls.IF513, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF513, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF513);
        } catch (IOException e) {
            e.printStackTrace();
        }

	}
}
