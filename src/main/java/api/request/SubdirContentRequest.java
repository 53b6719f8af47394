/*
 * Sends subdir to ApiUrls.IF511 in one of three ways: send(), sendRequest with a URL the caller
 * supplies, or sendAuthenticatedRequest. subdir is included only if setSubdir is called before a
 * request method.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SubdirContentRequest extends BaseRequest {

	public SubdirContentRequest(Context context, RequestCallback responseListener ) {
        if (!init(context, responseListener)) {
            return;
        }
	}

	public void setSubdir(String _subdir) {
		addParam("subdir", _subdir);
	}

	public void request() {
		setApiUrl(ApiUrls.IF511, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * setApiUrl still sets IF511 here, but the call itself goes to the URL the caller passes in.
	 */
	public void request(String _url) {
		setApiUrl(ApiUrls.IF511, "1");

		try {
			sendRequest(_url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF511, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF511);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
