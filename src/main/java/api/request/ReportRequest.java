/*
 * Sends a report to IF520 built from "uid", "tid", "subdir" and "reason", each added by its own
 * setter. Callers set the fields they need, may record a position for later lookup, then call
 * request() or request_JSON(). Results reach the caller only through the callback given at
 * construction.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ReportRequest extends BaseRequest {

    /**
     * Caller bookkeeping with a default of 0; it is never sent.
     */
    private int position = 0;

    public ReportRequest(Context context, RequestCallback callback) {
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

    /**
     * Each setter calls addParam every time it runs, so setting a field twice passes the value
     * twice. How repeats are stored depends on addParam.
     */
    public void setUid(String uid) {
        addParam("uid", uid);
    }
    public void setTid(String tid) {
        addParam("tid", tid);
    }
    public void setSubdir(String subdir) {
        addParam("subdir", subdir);
    }
    public void setReason(String reason) {
        addParam("reason", reason);
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF520, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        String mUrl = ApiUrls.IF520;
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
