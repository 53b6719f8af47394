/*
 * Submits an inquiry form to IF591. The nine strings given to the constructor become request
 * parameters of the same names, and the RequestCallback receives the result. request() uses the
 * plain send and request_JSON() the authenticated one; send errors are only printed.
 */
package api.request;

import android.content.Context;

import app.endpoints.ApiUrls;
import app.network.BaseRequest;
import app.network.RequestCallback;

import java.io.IOException;

public class InquiryRequest extends BaseRequest {

    public InquiryRequest(Context context, String cid, String in_to_answer, String user_phone, String able_time, String user_email, String user_name, String question_subject, String question_text, String add_photo, RequestCallback handle) {
        boolean ok = false;
        ok = this.init(context, handle);
        // On a failed init none of the nine parameters are added, so a later send would carry none
        // of the form fields.
        if(!ok) return;
        addParam("cid", cid);
        addParam("in_to_answer", in_to_answer);
        addParam("user_phone", user_phone);
        addParam("able_time", able_time);
        addParam("user_email", user_email);
        addParam("user_name", user_name);
        addParam("question_subject", question_subject);
        addParam("question_text", question_text);
        // Each value goes to addParam exactly as given. No null or empty checks happen here.
        addParam("add_photo", add_photo);
    }

    public void request() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF591, "1");
        try {
            ok = send();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }

    public void request_JSON() {
        boolean ok = false;
        setApiUrl(ApiUrls.IF591, "1");
        try {
            ok = sendAuthenticated();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!ok) return;
    }
}
