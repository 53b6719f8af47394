/*
 * Request object for the IF537 endpoint taking subdir and vol_no parameters through chainable
 * setters.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class VolumeRequest extends BaseRequest {

    public VolumeRequest(Context context, RequestCallback rcb) {
        // The login-check dialog is enabled before init, as in SubdirRequest.
        setLoginCheckDlgShow(true);
        if(!init(context, rcb))return;
    }

    public void request() {
        setApiUrl(ApiUrls.IF537, "1");
        try { send(); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public void request_JSON() {
        setApiUrl(ApiUrls.IF537, "1");
        try { sendAuthenticatedRequest(ApiUrls.IF537); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public VolumeRequest setSubdir(String subdir) { addParam("subdir", subdir); return this; }
    /**
     * vol_no is sent as a decimal string, so 12 becomes "12".
     */
    public VolumeRequest setVol_no(int vol_no) { addParam("vol_no", String.format("%d", vol_no)); return this; }

}
