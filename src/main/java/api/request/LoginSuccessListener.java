package api.request;

import org.json.JSONObject;

import app.network.BaseRequest;
import app.network.RequestCallback;

/**
 * After a device release succeeds, finishes the login with the original 503 response and request,
 * not the release response.
 */
class LoginSuccessListener implements RequestCallback {
    final DeviceClickListener deviceClickListener;

    LoginSuccessListener(DeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject response) {
        this.deviceClickListener.dialogListener.loginRequest.handleLoginResult(this.deviceClickListener.request, this.deviceClickListener.response, this.deviceClickListener.dialogListener.callback);
    }

    /**
     * These three do nothing, so the caller's callback is never called on these paths.
     */
    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

    @Override
    public void onError(BaseRequest request, int errorCode, String errorMessage) {

    }
}
