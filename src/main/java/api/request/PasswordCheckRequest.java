package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

/**
 * Sends the given password to IF574 for checking; upw is added only if init() succeeded.
 */
public class PasswordCheckRequest extends BaseRequest {

    public PasswordCheckRequest(Context context, String upw, RequestCallback handler) {
        boolean mKey = false;
        mKey = this.init(context, handler);
        if(!mKey) return;
        addParam("upw", upw);
    }

    public void request() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF574, "1");
        try {
            mKey = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }

    public void request_JSON() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF574, "1");
        try {
            mKey = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }
}
