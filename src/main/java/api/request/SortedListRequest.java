/*
 * Requests a list from ApiUrls.IF512, sorted by the sort_key given to the constructor. The public
 * constants hold the sort values L, D1, W1 and M1, but the constructor does not check sort_key
 * against them. request() uses send(); request_JSON() uses sendAuthenticated().
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class SortedListRequest extends BaseRequest {

    /**
     * These are candidate values for the sort_key parameter. Any other string is sent just as it
     * is.
     */
    public static final String PARAMATER_SORT_LIVE = "L";
	public static final String PARAMATER_SORT_DAY = "D1";
	public static final String PARAMATER_SORT_WEEK = "W1";
	public static final String PARAMATER_SORT_MONTH = "M1";

    public static final String REQUEST_SORT_KEY = "sort_key";

    public SortedListRequest(Context context, String sort_key, RequestCallback responseListener ) {
        if (!init(context, responseListener)) {
            return;
        }

        addParam(REQUEST_SORT_KEY, sort_key);

    }

    public void request() {
        setApiUrl(ApiUrls.IF512, "1");

        try {
            send();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void request_JSON() {
        setApiUrl(ApiUrls.IF512, "1");

        try {
            sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
