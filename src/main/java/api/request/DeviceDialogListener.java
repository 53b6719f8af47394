/*
 * Sits between a login request and the caller's callback. Failures are passed straight through,
 * and a success is inspected. A 503 header code opens a dialog listing the devices the account is
 * registered on. Any other code hands the response to LoginRequest.handleLoginResult. Choosing a
 * device in the dialog continues through DeviceClickListener and LoginSuccessListener.
 */
package api.request;

import android.app.Activity;
import android.content.Context;

import app.dialogs.SelectDialog;
import app.item.UserInfo;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;
import app.util.DebugLog;

import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceDialogListener implements RequestCallback {
    final LoginRequest loginRequest;
    final Context context;
    final RequestCallback callback;

    DeviceDialogListener(LoginRequest loginRequest, Context context, RequestCallback callback) {
        this.loginRequest = loginRequest;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(BaseRequest request, int errorCode, String errorMessage) {
        // The error is reported against the login request, not the request object passed in here.
        this.callback.onError(this.loginRequest, errorCode, errorMessage);
    }

    @Override
    public void onFailure(BaseRequest request) {
        this.callback.onFailure(request);
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        this.callback.onNetWorkFailure(request);
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject response) {
        // A null response ends here and the caller's callback is never called.
        if (response == null) return;
        int code = response.optJSONObject("header").optInt("code");
        ArrayList<UserInfo> deviceList = new ArrayList<>();
        // 503: the account is already used on other devices, let the user release one
        if (code == 503) {
            JSONArray jarrayObj = response.optJSONArray("devices");
            for (int i = 0; i < jarrayObj.length(); i++) {
                UserInfo userInfo = new UserInfo();
                try {
                    // A device entry missing did, name or regdate throws JSONException, is logged
                    // and left out of the list, so there may be fewer rows than array entries.
                    userInfo.setDid(jarrayObj.getJSONObject(i).getString("did"));
                    userInfo.setName(jarrayObj.getJSONObject(i).getString("name"));
                    userInfo.setRegdate(jarrayObj.getJSONObject(i).getString("regdate"));
                    deviceList.add(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.error(e.toString());
                }
            }

            SelectDialog.showDlg(context, "다른 기기에서 사용 중인 아이디입니다.\n해제 후 로그인하시겠습니까?", null, false, true);
            SelectDialog.setTitleMaxLine(2);
            SelectDialog.setSubTitleText("(기기 변경은 30일에 2회 가능)");
            SelectDialog.setTitleLayoutHeight(context.getResources().getDimensionPixelSize(R.dimen.select_dlg_title_height));

            for (int i = 0; i < deviceList.size(); i++) {
                // Each row shows the device name with regdate reformatted from yyyyMMddHHmm to
                // yyyy.MM.dd. The row tag i is the list index that DeviceClickListener reads back.
                SelectDialog.addItem((Activity) context, null, deviceList.get(i).getName() + "(" + AppUtils.DateFormatConvert(deviceList.get(i).getRegdate(), "yyyyMMddHHmm", "yyyy.MM.dd") + ") 해제", i,  false, new DeviceClickListener(this, response, deviceList, request), -1);

                // Dividers go only between rows: with three devices, one follows row 0 and one
                // follows row 1.
                if (i < deviceList.size() - 1)
                    SelectDialog.addDiv(context);
            }
        } else {
            loginRequest.handleLoginResult(request, response, callback);
        }
    }
}
