/*
 * Sends a review to ApiUrls.IF516. setPoint adds the point as decimal text, and setReview and
 * setSubdir add their strings as given. Only the setters called before request() add their
 * parameters. request() uses send(); request_JSON() uses sendAuthenticatedRequest.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ReviewRequest extends BaseRequest {

	public ReviewRequest(Context context,  RequestCallback responseListener) {
		if(!init(context, responseListener)) {
			return;
		}
	}

	public void setPoint(int _point) {
		addParam("point", String.format("%d", _point));
	}

	public void setReview(String _review) {
		addParam("review", _review);
	}

	public void setSubdir(String _subdir) {
		addParam("subdir", _subdir);
	}

	public void request() {
		setApiUrl(ApiUrls.IF516, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF516, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF516);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
