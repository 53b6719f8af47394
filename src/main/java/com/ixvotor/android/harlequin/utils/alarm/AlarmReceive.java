/*
 * On each broadcast it receives, sends a HostProductListRequest in the background with a callback
 * whose handlers all do nothing, so the response and any failure are dropped.
 */
package com.ixvotor.android.harlequin.utils.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import api.request.HostProductListRequest;
import app.network.BaseRequest;
import app.network.RequestCallback;

public class AlarmReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// No request is made when the context is null.
		if( context != null )
		{
			HostProductListRequest request = new HostProductListRequest(context, new RequestCallback() {
				@Override
				public void onSuccess(BaseRequest request, JSONObject response) {
					
				}
				
				@Override
				public void onFailure(BaseRequest request) {
					
				}
				
				@Override
				public void onError(BaseRequest request, int errType, String message) {
					
				}
				
				@Override
				public void onNetWorkFailure(BaseRequest request) {
					
				}
			});
			// Turns off the loading indicator and both error dialogs, so the request runs without
			// any visible UI.
			request.setAutoLoadingIndicator(false);
			request.setAutoLoadingIndicatorClose(false);
			request.setErrDlgShow(false);
			request.setNetworkErrDlgShow(false);
			request.request();
		}
	}

}
