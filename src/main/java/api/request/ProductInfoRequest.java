/*
 * Fetches one product's information from the IF506 endpoint with every indicator, dialog and
 * response error check turned off, so the caller's listener handles all outcomes. request(oid)
 * adds the oid and sends; request_JSON() sends authenticated with no parameters added.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ProductInfoRequest extends BaseRequest {

	public ProductInfoRequest(Context context, RequestCallback listener) {
		setResponseErrorCheck(false);
		setAutoLoadingIndicator(false);
		setAutoLoadingIndicatorClose(false);
		setNetworkErrDlgShow(false);
		setErrDlgShow(false);
		setLoginCheckDlgShow(false);
		init(context, listener).booleanValue();
		
	}

	/**
	 * The oid is added after the URL is set, and sendRequest uses the built URL.
	 */
	public void request(String oid) {
		setApiUrl(ApiUrls.IF506, "1");
		addParam("oid", oid);
		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
		setApiUrl(ApiUrls.IF506, "1");
		try {
			sendAuthenticated();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
