/*
 * Volley error listener that carries its BaseRequest through the getter and setter.
 * onErrorResponse is empty, so errors do nothing unless it is overridden.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RequestErrorListener implements Response.ErrorListener {
	BaseRequest request = null;

	public BaseRequest getRequest() {
		return request;
	}

	public void setRequest(BaseRequest request) {
		this.request = request;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

}
