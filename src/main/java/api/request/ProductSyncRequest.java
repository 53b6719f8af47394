/*
 * Requests the product list from IF530 and passes the reply through ProductSyncCallback, so a
 * success reply goes to ProductCache rather than straight to the caller. request() and
 * request_JSON() choose the plain or authenticated send; IOExceptions are printed.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ProductSyncRequest extends BaseRequest {

    public ProductSyncRequest(Context context, RequestCallback callback) {
        boolean ok = false;
        // Passing this from inside the constructor lets the wrapper name this request as the
        // source of errors.
        ok = this.init(context, new ProductSyncCallback(this, context, callback));
        if(!ok) return;
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF530, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        String mUrl = ApiUrls.IF530;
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
