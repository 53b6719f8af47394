/*
 * Sends id and type to ApiUrls.IF514, through send() or, in request_JSON(),
 * sendAuthenticatedRequest with the endpoint constant. When init returns false, neither parameter
 * is added. IOExceptions are printed, not thrown.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ItemTypeRequest extends BaseRequest {

	public ItemTypeRequest(Context context, String id, String type, RequestCallback responseListener) {
		if(!init(context, responseListener)) {
			return;
		}

		addParam("id", id);
		addParam("type", type);
	}

	public void request() {
		setApiUrl(ApiUrls.IF514, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF514, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF514);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
