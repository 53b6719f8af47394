package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import com.ixvotor.android.harlequin.HQApplication;

import java.io.IOException;

public class UserIdRequest extends BaseRequest {

    public UserIdRequest(Context context, RequestCallback handler) {
        boolean mKey = false;
        mKey = this.init(context, handler);
        if(!mKey) return;
        // The uid is read from the current app user when the request is built; a later change of
        // user is not picked up.
        addParam("uid", HQApplication.getCurrentUser().getUserId());
    }

    /**
     * request() hands IF596 to sendRequest() rather than calling send().
     */
    public void request() {
        String mUrl = ApiUrls.IF596;
        boolean mKey = false;
        setApiUrl(mUrl, "1");
        try {
            mKey = sendRequest(mUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }

    public void request_JSON() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF596, "1");
        try {
            mKey = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }

}
