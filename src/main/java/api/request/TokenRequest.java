/*
 * Sends a token to ApiUrls.IF560 silently. Before init, the constructor turns off response error
 * checking, the loading indicator and its auto-close, and both error dialogs, then adds the device
 * uuid. setToken returns this, so calls can chain: new TokenRequest(ctx,
 * cb).setToken(t).request().
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;

import java.io.IOException;

public class TokenRequest extends BaseRequest {

	public TokenRequest(Context context, RequestCallback responseListener) {
		setResponseErrorCheck(false);
		setAutoLoadingIndicator(false);
		setAutoLoadingIndicatorClose(false);
		setErrDlgShow(false);
		setNetworkErrDlgShow(false);

		if(!init(context, responseListener)) {
			return;
		}

		addParam("uuid", AppUtils.getuuid(context));
	}

	public TokenRequest setToken(String _token) {
		addParam("token", _token);

		return this;
	}

	public void request() {
		setApiUrl(ApiUrls.IF560, "1");

		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF560, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF560);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
