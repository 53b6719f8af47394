/*
 * Sends one "subdir" to the IF535 endpoint and turns on the login-check dialog flag before the
 * base class is initialised. setSubdir returns this, so construction, parameter and send can be
 * chained. request() uses the plain send and request_JSON() the authenticated one.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ChannelRequest extends BaseRequest {
	
	public ChannelRequest(Context context, RequestCallback handler) {
        boolean ok = false;
        // Set before init, so the flag is already in place when the base class initialises.
        this.setLoginCheckDlgShow(true);
        ok = this.init(context, handler);
        if(!ok) return;
    }

    /**
     * Returns this, so new ChannelRequest(ctx, cb).setSubdir(s).request() works as one expression.
     */
    public ChannelRequest setSubdir(String subdir) {
        addParam("subdir", subdir);
        return this;
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF535, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        String mUrl = ApiUrls.IF535;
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
