/*
 * Registers a member through the IF507 endpoint: the constructor adds uid, email, type and exp
 * once init succeeds, and request() or request_JSON() sends them, only printing any IOException.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class MemberRegisterRequest extends BaseRequest {

	public MemberRegisterRequest(Context context, String uid, String email, String type, String exp, RequestCallback listener) {

		// If init fails, no parameters are added, so a later request() would go out without them.
		if (!init(context, listener)) {
			return;
		}
		addParam("uid", uid);
		addParam("email", email);
		addParam("type", type);
		addParam("exp", exp);
	}

	public void request() {
		setApiUrl(ApiUrls.IF507, "1");
		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void request_JSON() {
		setApiUrl(ApiUrls.IF507, "1");
		try {
			sendAuthenticated();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
