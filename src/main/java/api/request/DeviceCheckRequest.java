/*
 * Builds the request that releases a device registered to an account. The constructor stores uid,
 * did, an empty mac and a device name as parameters. Either request method then sends them to the
 * IF503 endpoint, and an IOException is only printed.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class DeviceCheckRequest extends BaseRequest {

    public DeviceCheckRequest(Context context, String uid, String did, String device_name, RequestCallback rcb) {
        if(!init(context, rcb)) return;

        addParam("uid", uid);
        addParam("did", did);
        addParam("mac", "");
        addParam("device_name", device_name);
    }

    public void request() {
        setApiUrl(ApiUrls.IF503, "1");
        try { send(); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public void request_JSON() {
        setApiUrl(ApiUrls.IF503, "1");
        try { sendAuthenticated(); }
        catch (IOException e) { e.printStackTrace(); }
    }

}
