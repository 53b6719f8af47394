/*
 * Sends subdir to ApiUrls.IF515, through send() or, in request_JSON(), sendAuthenticatedRequest.
 * subdir is added only through setSubdir before a request. When init returns false, the
 * constructor simply returns. IOExceptions are printed, not thrown.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SubdirDataRequest extends BaseRequest {

	public SubdirDataRequest(Context context, RequestCallback responseListener ) {
		if(!init(context, responseListener)) {
			return;
		}
	}

	public void setSubdir(String _subdir) {
		addParam("subdir", _subdir);
	}

	public void request() {
		setApiUrl(ApiUrls.IF515, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF515, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF515);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
