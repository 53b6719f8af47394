/*
 * Fetches the favorite list from IF534 and copies it into the application-wide map from
 * HQApplication.getZzim_map(), before the caller hears of success. The constructor wraps the
 * caller's callback. On success, the map's contents are replaced with each entry's "subdir", then
 * the response is forwarded. The other three outcomes are forwarded unchanged. request() turns off
 * the automatic loading indicator and sends to getUrl().
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.store.ProductRepository;

import com.ixvotor.android.harlequin.HQApplication;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteListRequest extends BaseRequest {

    ProductRepository repository = null;

    public FavoriteListRequest(Context context, final RequestCallback callback) {
        boolean ok = false;
        repository = new ProductRepository();
        ok = this.init(context, new RequestCallback() {
			
			@Override
			public void onSuccess(BaseRequest request, JSONObject object) {
				// Cleared first so that entries no longer in the reply do not remain. A response
				// with no "favorite_list" array leaves the map empty.
				HQApplication.getZzim_map().clear();
				JSONArray arr = object.optJSONArray("favorite_list");
		        for(int i=0; arr != null && i<arr.length(); i++) {
		            // Key and value are the same subdir string, so the map works as a set and
		            // duplicate subdirs collapse into one entry.
		            HQApplication.getZzim_map().put(arr.optJSONObject(i).optString("subdir"), arr.optJSONObject(i).optString("subdir"));
		        }
				callback.onSuccess(FavoriteListRequest.this, object);
			}
			
			@Override
			public void onFailure(BaseRequest request) {
				callback.onFailure(request);
			}
			
			@Override
			public void onError(BaseRequest request, int errcode, String msg) {
				// Errors name this FavoriteListRequest as the source. onFailure and
				// onNetWorkFailure pass along whatever request they were given.
				callback.onError(FavoriteListRequest.this, errcode, msg);
			}

			@Override
			public void onNetWorkFailure(BaseRequest request) {
				callback.onNetWorkFailure(request);
			}
		});
        if(!ok) return;
    }

	public void request() {
		boolean ok = false;
		setAutoLoadingIndicator(false);
		setAutoLoadingIndicatorClose(false);
        setApiUrl(ApiUrls.IF534, "1");
        try {
            ok = sendRequest(getUrl());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
	}

    public void request_JSON() {
        String mUrl = ApiUrls.IF534;
        boolean ok = false;
        setApiUrl(mUrl, "1");
        try {
            ok = sendAuthenticatedRequest(mUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

}
