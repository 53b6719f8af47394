/*
 * Handles a tap on one row of the device selection dialog by sending a release request for that
 * device. It keeps the dialog listener, the login response, the device list and the original
 * request so that LoginSuccessListener can finish the login afterwards.
 */
package api.request;

import android.view.View;

import app.dialogs.ItemClickListener;
import app.item.UserInfo;
import app.network.BaseRequest;
import app.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

class DeviceClickListener implements ItemClickListener {
    final DeviceDialogListener dialogListener;
    final JSONObject response;
    final ArrayList deviceList;
    final BaseRequest request;

    DeviceClickListener(DeviceDialogListener dialogListener, JSONObject response, ArrayList deviceList, BaseRequest request) {
        this.dialogListener = dialogListener;
        this.response = response;
        this.deviceList = deviceList;
        this.request = request;
    }

    @Override
    public void OnClickListener(View v, View pView, int tag1, int tag2) {
        DebugLog.debug("index:" + tag1);
        // tag1 is the row index given to addItem, so it selects the device whose did is released;
        // the uid comes from the original login response.
        new DeviceCheckRequest(dialogListener.context, response.optString("uid"), ((UserInfo) deviceList.get(tag1)).getDid(), android.os.Build.MODEL, new LoginSuccessListener(this)).request();
    }
}
