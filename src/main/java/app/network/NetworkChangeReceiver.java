/*
 * Handles connectivity broadcasts and only acts when NetworkUtils reports no connection. In that
 * case it cancels every queued download. Then, if the main activity is showing any fragment other
 * than MyLibraryFragment, it switches to the library tab. Other states are only logged.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotor.android.harlequin.HQApplication;
import app.base.BaseFragment;
import download.DownloadQueueManager;
import app.mylibrary.MyLibraryFragment;
import app.util.DebugLog;
import com.ixvotor.android.harlequin.customui.tab.TabMain;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		int state = NetworkUtils.networkState(context);
		DebugLog.debug("Network Status:" + state);
		if(state == NetworkUtils.NONE) {
			try {
				// Downloads are cancelled before the tab switch. An exception from either step is
				// logged and swallowed, so it does not leave onReceive.
				DownloadQueueManager.getInstance(context).cancelAll();

				/*
				 * 네트워크가 끊겼을때 서재 화면
				 */
				if(HQApplication.getMainActivity() != null){
					BaseFragment f = HQApplication.getMainActivity().getCurrentFragment();
					if(null != f) {
						if(!(f instanceof MyLibraryFragment)) {
							HQApplication.getMainActivity().selTabMain(TabMain.TAB_INDEX.LIBRARY);
						}

					}
				}
			} catch(Exception e) {
				DebugLog.debug(e.toString());
			}
		}

	}

}
