/*
 * Helpers for tests that need the example reader signed in with the main screen open, plus a
 * request callback that records how a request ended. signIn signs in through Screen.login, builds
 * MainActivity and then uses inFlight to wait until the shared request queue is empty. inFlight
 * reads the app's static Volley queue through reflection and counts its requests without
 * cancelling any. Reply keeps the outcome in public fields, and its await polls until one of the
 * callbacks has set how.
 */
package com.ixvotor.android.harlequin;

import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import app.network.BaseRequest;
import app.network.RequestCallback;

/** The example reader signed in through the login screen, with the main screen open; and a callback that records the reply. */
public final class Reader {

    private Reader() {
    }

    public static MainActivity signIn() {
        Screen.login("reader1@example.com", "reader1234!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's own loads first: a request sent meanwhile with the same tag would cancel them or be cancelled.
        TestBackend.await(() -> inFlight() == 0);
        return main;
    }

    /** Requests in the app's shared queue not yet answered (the filter only counts them). */
    public static int inFlight() {
        // An array holds the count because the filter lambda cannot change a local variable.
        int[] n = {0};
        try {
            // The queue is a static field of BaseRequest, read by reflection; it stays null until
            // the first request.
            RequestQueue queue = (RequestQueue) TestHQApplication.field(BaseRequest.class, "requestQueue").get(null);
            if (queue != null) {
                // cancelAll hands every queued request to the filter; the filter counts it and
                // returns false, so no request is actually cancelled.
                queue.cancelAll(r -> ++n[0] < 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return n[0];
    }

    /** The text of the last notice dialog (YesNoDlg). */
    public static String notice() {
        // Reads the message text from the latest dialog, which must be one with a tv_content view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    /** Records how a request ended: "ok" with the reply, "error" with the code, "failure" or "network". */
    public static class Reply implements RequestCallback {
        public String how;
        public int code;
        public JSONObject json;

        public Reply await() {
            TestBackend.await(() -> how != null);
            return this;
        }

        @Override
        public void onSuccess(BaseRequest request, JSONObject jo) {
            how = "ok";
            json = jo;
            // The reply's code is read from its header object; optInt gives 0 if the header has no
            // code.
            code = jo.optJSONObject("header").optInt("code");
        }

        @Override
        public void onError(BaseRequest request, int code, String message) {
            how = "error";
            // The code from the error callback is kept alongside how, so tests can assert on both.
            this.code = code;
        }

        @Override
        public void onFailure(BaseRequest request) {
            how = "failure";
        }

        @Override
        public void onNetWorkFailure(BaseRequest request) {
            how = "network";
        }
    }
}
