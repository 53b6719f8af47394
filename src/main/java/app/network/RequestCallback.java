/*
 * Callback for a BaseRequest: parsed JSON on success, an HTTP status and body on error, and
 * separate general and network failure cases.
 */
package app.network;

import org.json.JSONObject;

public interface RequestCallback {
	public void onSuccess( BaseRequest request, JSONObject response );
	public void onError( BaseRequest request, int statuscode, String response );
	public void onFailure( BaseRequest request );
	public void onNetWorkFailure( BaseRequest request );
}
