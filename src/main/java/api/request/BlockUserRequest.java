/*
 * Sends "uid" and "block_uid" parameters to the IF522 endpoint and delivers the result to the
 * RequestCallback passed in. Set the parameters before calling request() or request_JSON(). An
 * IOException from either send is only printed, so the caller learns of outcomes solely through
 * the callback.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class BlockUserRequest extends BaseRequest {

    /**
     * Caller bookkeeping with a default of 0. It stays on this object and is not sent.
     */
    private int position = 0;

    public BlockUserRequest(Context context, RequestCallback callback) {
        boolean ok = false;
        ok = this.init(context, callback);
        if(!ok) return;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUid(String uid) {
        addParam("uid", uid);
    }
    public void setBlockUid(String block_uid) {
        addParam("block_uid", block_uid);
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF522, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    /**
     * Targets the same endpoint as request(), but routes through the authenticated send, which
     * also takes the URL as an argument.
     */
    public void request_JSON() {
        String mUrl = ApiUrls.IF522;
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
