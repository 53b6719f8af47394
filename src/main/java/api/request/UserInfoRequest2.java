/*
 * Fetches user information from the IF550 endpoint with the loading indicator turned off.
 * request() sends to the built URL and request_JSON() sends authenticated; neither adds
 * parameters, and both only print an IOException.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class UserInfoRequest2 extends BaseRequest {
	
	public UserInfoRequest2(Context context, RequestCallback listener) {
		
		setAutoLoadingIndicator(false);
		setAutoLoadingIndicatorClose(false);
		init(context, listener).booleanValue();
	}

	public void request() {
		setApiUrl(ApiUrls.IF550, "1");
		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
		setApiUrl(ApiUrls.IF550, "1");
		try {
			sendAuthenticatedRequest(ApiUrls.IF550);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
