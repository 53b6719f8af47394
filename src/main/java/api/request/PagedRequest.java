/*
 * Sends a "subdir" and a numeric "rid" to IF518, with results going to the callback passed to the
 * constructor. Callers set these through the setters, may note a position for their own use, then
 * call request() or request_JSON().
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class PagedRequest extends BaseRequest{

    /**
     * Kept on the request only; nothing here sends it.
     */
    private int position = 0;

    public PagedRequest(Context context, RequestCallback callback) {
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

    public void setSubdir(String subdir) {
        addParam("subdir", subdir);
    }

    public void setRid(int rid) {
        // Formats the int as decimal text. For example, rid 42 becomes the parameter value "42"
        // and -1 becomes "-1".
        addParam("rid", String.format("%d", rid));
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF518, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        String mUrl = ApiUrls.IF518;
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
