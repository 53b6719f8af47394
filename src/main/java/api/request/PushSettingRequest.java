/*
 * Sends a push setting to ApiUrls.IF561 silently. Before init, the constructor turns off response
 * error checking, the loading indicator and its auto-close, and both error dialogs. It adds the
 * uuid from AppUtils.getuuid only when init succeeds. setPushEnable passes push_enable as the
 * caller's string, unchanged and unchecked.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;

import java.io.IOException;

public class PushSettingRequest extends BaseRequest {

	public PushSettingRequest(Context context,  RequestCallback responseListener) {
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

	public void setPushEnable(String _push_enable) {
		addParam("push_enable", _push_enable);
	}
	
	public void request() {
		setApiUrl(ApiUrls.IF561, "1");

		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF561, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF561);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
