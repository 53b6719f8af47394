/*
 * Sends rid and subdir to ApiUrls.IF517. It also carries a position value that is never sent, so
 * code holding this request object can read it back. request() uses send(); request_JSON() uses
 * sendAuthenticatedRequest with the endpoint constant.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class ReplyRequest extends BaseRequest {

    /**
     * Local only and never added as a parameter. It starts at 0 until setPosition changes it.
     */
    private int position;

	public ReplyRequest(Context context,  RequestCallback responseListener) {
        this.position = 0;
        if(!init(context, responseListener)) {
			return;
		}
	}

	public void setRid(int _rid) {
		// The int is formatted as decimal text, so rid 42 is sent as "42".
		addParam("rid", String.format("%d", _rid));
	}

	public void setSubdir(String _subdir) {
		addParam("subdir", _subdir);
	}

	public void request() {
		setApiUrl(ApiUrls.IF517, "1");

		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
        setApiUrl(ApiUrls.IF517, "1");

        try {
            sendAuthenticatedRequest(ApiUrls.IF517);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}
}
