/*
 * Sends uid, email, upw and recv_email to ApiUrls.IF570, through send() in request() or
 * sendAuthenticated() in request_JSON(). When init returns false, the constructor returns before
 * adding any parameter. An IOException in either send is printed and swallowed, so neither method
 * throws.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class AccountEmailRequest extends BaseRequest {

	public AccountEmailRequest(Context context, String uid, String email, String upw , String recv_email, RequestCallback responseListener) {
		if(!init(context, responseListener)) {
			return;
		}
		
		addParam("uid", uid);
		addParam("email", email);
		addParam("upw", upw);
		addParam("recv_email", recv_email);
	}

	public void request() {
		setApiUrl(ApiUrls.IF570, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF570, "1");

        try {
            sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
