/*
 * Deletes a bid through the IF539 endpoint: setBid adds the "bid" parameter, then request() sends
 * it plainly or request_JSON() sends it authenticated, and any IOException is only printed. delPos
 * is a position the class only stores, for callers to set and read back.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class BidDeleteRequest extends BaseRequest {

	private int delPos = 0;

	public BidDeleteRequest(Context context, RequestCallback listener) {
		setLoginCheckDlgShow(true);
		init(context, listener).booleanValue();
	}

	public int getDel_pos() {
		return delPos;
	}

	/**
	 * Returns this so the bid can be set and request() called in one chain.
	 */
	public BidDeleteRequest setBid(String bid) {
		addParam("bid", bid);
		return this;
	}

	public void request() {
		setApiUrl(ApiUrls.IF539, "1");
		try {
			send();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void request_JSON() {
		setApiUrl(ApiUrls.IF539, "1");
		try {
			sendAuthenticatedRequest(ApiUrls.IF539);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setDel_pos(int del_pos) {
		this.delPos = del_pos;
	}

}
