/*
 * Receives the result of a device release and, on success, finishes the pending login.
 */
package api.request;

import org.json.JSONObject;

import app.network.BaseRequest;
import app.network.RequestCallback;

class LoginSuccessListener implements RequestCallback {
    final DeviceClickListener deviceClickListener;

    LoginSuccessListener(DeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject response) {
        // The release response is ignored. The login completes with the original 503 login
        // response, the request given to DeviceDialogListener and the caller's callback, just as
        // for a login answered with any other code.
        this.deviceClickListener.dialogListener.loginRequest.handleLoginResult(this.deviceClickListener.request, this.deviceClickListener.response, this.deviceClickListener.dialogListener.callback);
    }

    /**
     * These three pass a failed release on to the caller's callback.
     */
    @Override
    public void onFailure(BaseRequest request) {
        this.deviceClickListener.dialogListener.onFailure(request);
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        this.deviceClickListener.dialogListener.onNetWorkFailure(request);
    }

    @Override
    public void onError(BaseRequest request, int errorCode, String errorMessage) {
        this.deviceClickListener.dialogListener.onError(request, errorCode, errorMessage);
    }
}
