/*
 * Receives the bookmark authorization reply. Header code 200 schedules ReadPageRunnable 200 ms
 * later on a Handler for the current thread. onError and any other code show the no-rights dialog
 * for the clicked product, and network failure and general failure are ignored.
 */
package app.product.item;

import android.os.Handler;

import org.json.JSONObject;

import app.network.BaseRequest;
import app.network.RequestCallback;

class ProductInfoListener implements RequestCallback{
	final ProductClickListener itemClick;
	
	ProductInfoListener(ProductClickListener parent){
		this.itemClick = parent;
	}
	
	@Override
	public void onError(BaseRequest request, int status, String message) {
		itemClick.parent.showNoRightsDialog(itemClick.oid);
	}
	
	@Override
	public void onNetWorkFailure(BaseRequest request) {
	}
	
	@Override
	public void onFailure(BaseRequest request) {
	}
	
	@Override
	public void onSuccess(BaseRequest request, JSONObject response) {
		JSONObject header = response.optJSONObject("header");
		// optInt gives 0 when the code is missing, which counts as refused.
		final int code = header.optInt("code");
		header.optString("message");

		if (code == 200) {
			Handler handler = new Handler();
			handler.postDelayed(new ReadPageRunnable(ProductInfoListener.this, response), 200);
		} else {
			itemClick.parent.showNoRightsDialog(itemClick.oid);
		}
	}
}
