/*
 * Generic Volley response listener that holds its BaseRequest. onResponse does nothing unless it
 * is overridden.
 */
package app.network;

import com.android.volley.Response;

public class RequestResponseListener<T> implements Response.Listener<T> {

	BaseRequest request = null;
	
	public BaseRequest getRequest() {
		return request;
	}

	public void setRequest(BaseRequest request) {
		this.request = request;
	}

	@Override
	public void onResponse(T response) {

	}

}
