package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;

import java.io.IOException;

/**
 * Sends this device's uuid to IF590.
 */
public class UuidRequest2 extends BaseRequest {

    public UuidRequest2(Context context, RequestCallback handler) {
        boolean mKey = false;
        mKey = this.init(context, handler);
        if(!mKey) return;
        // The uuid is read once, when the request is built, not when it is sent; it is not added
        // if init() failed.
        addParam("uuid", AppUtils.getuuid(context));
    }

    public void request() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF590, "1");
        try {
            mKey = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }

    public void request_JSON() {
        boolean mKey = false;
        setApiUrl(ApiUrls.IF590, "1");
        try {
            mKey = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!mKey) return;
    }

}
