/*
 * Sends one email parameter to ApiUrls.IF572, through send() or, in request_JSON(),
 * sendAuthenticated(). When init returns false, the constructor returns before adding the email.
 * Both methods print an IOException instead of throwing it.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class EmailRequest extends BaseRequest {

	public EmailRequest(Context context, String email, RequestCallback responseListener) {
		if(!init(context, responseListener)) {
			return;
		}
		
		addParam("email", email);
	}

	public void request() {
		setApiUrl(ApiUrls.IF572, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF572, "1");

        try {
            sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
