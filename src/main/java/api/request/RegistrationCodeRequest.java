/*
 * Sends uid, email, type and regicode to ApiUrls.IF508, through send() or, in request_JSON(),
 * sendAuthenticated(). When init returns false, the constructor adds none of the four. An
 * IOException is printed and never reaches the caller.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class RegistrationCodeRequest extends BaseRequest {

	public RegistrationCodeRequest(Context context, String uid, String email, String type, String regicode, RequestCallback responseListener) {
		if(!init(context, responseListener)) {
			return;
		}
		
		addParam("uid", uid);
		addParam("email", email);
		addParam("type", type);
		addParam("regicode", regicode);
	}

	public void request() {
		setApiUrl(ApiUrls.IF508, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF508, "1");

        try {
            sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
