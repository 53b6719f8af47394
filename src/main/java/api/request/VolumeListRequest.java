/*
 * Lists a work's volumes through the IF538 endpoint with the login-check dialog on. The chained
 * setters add page, subdir and vol_no before request() sends them; request_JSON() sends
 * authenticated instead, and any IOException is only printed.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class VolumeListRequest extends BaseRequest {

	public VolumeListRequest(Context context, RequestCallback listener) {
		setLoginCheckDlgShow(true);
		init(context, listener).booleanValue();
	}

	public VolumeListRequest setPage(int page) {
		// The page number goes out as its decimal text, for example 2 becomes "2".
		addParam("page", String.format("%d", page));
		return this;
	}

	public VolumeListRequest setSubdir(String subdir) {
		addParam("subdir", subdir);
		return this;
	}

	public VolumeListRequest setVol_no(int no) {
		addParam("vol_no", String.format("%d", no));
		return this;
	}

	public void request() {
		setApiUrl(ApiUrls.IF538, "1");
		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
		setApiUrl(ApiUrls.IF538, "1");
		try {
			sendAuthenticatedRequest(ApiUrls.IF538);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
