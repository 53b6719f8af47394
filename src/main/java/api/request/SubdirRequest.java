/*
 * Request object for the IF536 endpoint with an optional subdir parameter. setSubdir returns the
 * request so it can be chained before request or request_JSON.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SubdirRequest extends BaseRequest {

    public SubdirRequest(Context context, RequestCallback rcb) {
        // The login-check dialog is enabled before init, unlike UserInfoRequest, which turns its
        // dialogs off.
        setLoginCheckDlgShow(true);
        if(!init(context, rcb))return;
    }

    public void request() {
        setApiUrl(ApiUrls.IF536, "1");
        try { send(); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public void request_JSON() {
        setApiUrl(ApiUrls.IF536, "1");
        try { sendAuthenticatedRequest(ApiUrls.IF536); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public SubdirRequest setSubdir(String subdir) { addParam("subdir", subdir); return this; }

}
