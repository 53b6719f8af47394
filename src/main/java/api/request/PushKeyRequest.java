/*
 * Registers a push key with ApiUrls.IF563 silently. Before init, the constructor turns off
 * response error checking, the loading indicator and its auto-close, the error dialog and the
 * network error dialog. It then adds the device uuid from AppUtils.getuuid. setPushKey adds
 * push_key, and it must run before request() for the key to be included.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;

import java.io.IOException;

public class PushKeyRequest extends BaseRequest {

	public PushKeyRequest(Context context,  RequestCallback responseListener) {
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

	public void setPushKey(String _push_key) {
		addParam("push_key", _push_key);
	}
	
	public void request() {
		setApiUrl(ApiUrls.IF563, "1");

		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF563, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF563);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
