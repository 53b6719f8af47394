/*
 * Turns a failed Realm transaction into an onError on the caller's callback. It names the owning
 * ProductSyncRequest and passes code 500 with a fixed message; the Throwable itself is not passed
 * on.
 */
package api.request;

import io.realm.Realm;

class SyncErrorCallback implements Realm.Transaction.OnError {
    final ProductSyncCallback parent;
    SyncErrorCallback(ProductSyncCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Throwable error) {
        parent.callback.onError(parent.owner, 500, "데이터 저장 실패");
    }
}
