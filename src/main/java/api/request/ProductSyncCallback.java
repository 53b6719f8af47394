/*
 * Sits between a ProductSyncRequest and the caller's callback. Failures pass straight through. On
 * success, the response's "prod_list" array is first handed to ProductCache.SycnMyProdList. The
 * caller's onSuccess is passed to a SyncSuccessCallback and storage errors to a SyncErrorCallback;
 * both read this object's owner and callback fields.
 */
package api.request;

import android.content.Context;

import app.network.BaseRequest;
import app.network.RequestCallback;
import app.store.ProductCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductSyncCallback implements RequestCallback {

    /**
     * The request reported to the caller on errors, in place of whichever request the base class
     * passed in.
     */
    final ProductSyncRequest owner;
    final Context context;
    final RequestCallback callback;

    ProductSyncCallback(ProductSyncRequest owner, Context context, RequestCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(BaseRequest request, int errcode, String msg) {
        callback.onError(owner, errcode, msg);
    }

    @Override
    public void onFailure(BaseRequest request) {
        callback.onFailure(request);
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        callback.onNetWorkFailure(request);
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject object) {
        JSONArray prod_list = null;
        try {
            // A response without a "prod_list" array throws here. The exception is printed, and
            // prod_list is still null when passed on.
            prod_list = object.getJSONArray("prod_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The original response object travels with the success callback, so the caller later
        // receives this same JSON.
        new ProductCache().SycnMyProdList(context, prod_list, new SyncSuccessCallback(this, object), new SyncErrorCallback(this));
    }

}
