/*
 * Sends purchase details to ApiUrls.IF552 with the loading indicator and its auto-close turned
 * off. Five setters each add one parameter: order_id, product_id, receipt, status and tid. This
 * class requires none of them, so any setter not called before request() leaves its parameter out.
 * request() sends to getUrl() through sendRequest.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class PurchaseVerifyRequest extends BaseRequest {

	public PurchaseVerifyRequest(Context context,  RequestCallback responseListener) {
		this.setAutoLoadingIndicator(false);
		this.setAutoLoadingIndicatorClose(false);
		
		if(!init(context, responseListener)) {
			return;
		}
	}

	public void setOrder_id(String _order_id) {
		addParam("order_id", _order_id);
	}
	
	public void setProduct_id(String _product_id) {
		addParam("product_id", _product_id);
	}

	public void setReceipt(String _receipt) {
		addParam("receipt", _receipt);
	}

	public void setStatus(String _status) {
		addParam("status", _status);
	}

	public void setTid(String _tid) {
		addParam("tid", _tid);
	}

	public void request() {
		setApiUrl(ApiUrls.IF552, "1");

		try {
			sendRequest(getUrl());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF552, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF552);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
