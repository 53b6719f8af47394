/*
 * When a Realm transaction succeeds, forwards the server response saved at construction to the
 * caller's onSuccess. It names the owning ProductSyncRequest as the source, so the caller sees the
 * reply only after storage succeeds.
 */
package api.request;

import io.realm.Realm;

import org.json.JSONObject;

class SyncSuccessCallback implements Realm.Transaction.OnSuccess {
    final ProductSyncCallback parent;
    final JSONObject object;
    SyncSuccessCallback(ProductSyncCallback parent, JSONObject object) {
        this.parent = parent;
        this.object = object;
    }

    @Override
    public void onSuccess() {
        parent.callback.onSuccess(parent.owner, object);
    }
}
