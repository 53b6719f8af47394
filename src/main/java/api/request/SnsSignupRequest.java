/*
 * Sends seven sign-up fields to ApiUrls.IF571: snsid, email, name, age, gender, login_type and
 * recv_email. All are strings passed through unchanged. When init returns false, none of them are
 * added. request() uses send() and request_JSON() uses sendAuthenticated(); IOExceptions are
 * printed.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SnsSignupRequest extends BaseRequest {

	public SnsSignupRequest(Context context, String snsid, String email, String name, String age, String gender , String login_type, String recv_email, RequestCallback responseListener) {
		if(!init(context, responseListener)) {
			return;
		}
		
		addParam("snsid", snsid);
		addParam("email", email);
		addParam("name", name);
		addParam("age", age);
		addParam("gender", gender);
		addParam("login_type", login_type);
		addParam("recv_email", recv_email);
	}

	public void request() {
		setApiUrl(ApiUrls.IF571, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF571, "1");

        try {
            sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
