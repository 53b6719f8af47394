/*
 * Sends the "flag_email_agree" value to the IF593 endpoint. The value is fixed at construction.
 * request() sends it plainly and request_JSON() through sendAuthenticated(); either one prints an
 * IOException rather than passing it on.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class EmailAgreeRequest extends BaseRequest {

    public EmailAgreeRequest(Context context, String flag_email_agree, RequestCallback handler) {
        boolean ok = false;
        ok = this.init(context, handler);
        // If init reports failure, the constructor returns before adding the flag, so the request
        // carries no parameter.
        if(!ok) return;
        addParam("flag_email_agree", flag_email_agree);
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF593, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF593, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
