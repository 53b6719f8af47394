package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SubdirLoginRequest extends BaseRequest {

    /**
     * The login-check dialog flag is turned on before init() runs, unlike most requests here.
     */
    public SubdirLoginRequest(Context context, RequestCallback handler) {
        boolean mKey = false;
        this.setLoginCheckDlgShow(true);
        mKey = this.init(context, handler);
        if(!mKey) return;
    }

    /**
     * Returns this so setSubdir can be chained straight into request().
     */
    public SubdirLoginRequest setSubdir(String subdir) {
        addParam("subdir", subdir);
        return this;
    }

    public void request() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF533, "1");
        try {
            mKey = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }

    public void request_JSON() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF533, "1");
        try {
            mKey = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }
}
