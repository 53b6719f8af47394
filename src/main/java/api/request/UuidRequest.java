/*
 * Sends only the device uuid to ApiUrls.IF562 silently. Response error checking, the loading
 * indicator and its auto-close, and both error dialogs are turned off before init. The uuid from
 * AppUtils.getuuid is added only when init succeeds. request() sends to getUrl() through
 * sendRequest.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;

import java.io.IOException;

public class UuidRequest extends BaseRequest {

	public UuidRequest(Context context, RequestCallback responseListener) {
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

	public void request() {
		setApiUrl(ApiUrls.IF562, "1");

		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF562, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF562);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
