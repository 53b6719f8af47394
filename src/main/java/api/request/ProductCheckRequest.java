/*
 * Checks a product through ApiUrls.IF551 with its loading indicator and auto-close turned off.
 * product_id is added only through setProduct_id, so it is sent only if that setter runs before a
 * request method. request() sends to getUrl() through sendRequest.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ProductCheckRequest extends BaseRequest {

	public ProductCheckRequest(Context context,  RequestCallback responseListener) {
		this.setAutoLoadingIndicator(false);
		this.setAutoLoadingIndicatorClose(false);
		
		if(!init(context, responseListener)) {
			return;
		}
	}

	public void setProduct_id(String _product_id) {
		addParam("product_id", _product_id);
	}

	public void request() {
		setApiUrl(ApiUrls.IF551, "1");

		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF551, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF551);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
