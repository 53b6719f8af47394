/*
 * Request object for the IF597 endpoint carrying the current user's uid. flag_agree, method and
 * category can be added through setters that return nothing, so they cannot be chained.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import com.ixvotor.android.harlequin.HQApplication;

import java.io.IOException;

public class UserInfoRequest extends BaseRequest {

    public UserInfoRequest(Context context, RequestCallback rcb) {
        // Response error checking, both loading indicator flags and both error dialogs are turned
        // off before init; the uid is added only if init succeeds.
        setResponseErrorCheck(false);
        setAutoLoadingIndicator(false);
        setAutoLoadingIndicatorClose(false);
        setErrDlgShow(false);
        setNetworkErrDlgShow(false);
        if(!init(context, rcb)) return;

        addParam("uid", HQApplication.getCurrentUser().getUserId());
    }

    public void request() {
        setApiUrl(ApiUrls.IF597, "1");
        try { sendRequest(ApiUrls.IF597); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public void request_JSON() {
        setApiUrl(ApiUrls.IF597, "1");
        try { sendAuthenticated(); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public void setFlagAgree(String flagAgree) { addParam("flag_agree", flagAgree); }
    public void setMethodParam(String method) { addParam("method", method); }
    public void setCategoryParam(String category) { addParam("category", category); }
}
