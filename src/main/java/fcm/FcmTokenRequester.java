/*
 * Runs FcmTokenCallable on AsyncTask's serial executor with no callback, and logs any throwable
 * raised while setting this up.
 */
package fcm;

import async.AsyncTaskExecutor;
import app.util.DebugLog;
import android.os.AsyncTask;

/**
 * 
 * what | FCM registration regist requester
 * 
 */
public final class FcmTokenRequester {

	public static final void requestFcmToken() {
		try {
			FcmTokenCallable fcmTokenCallable = new FcmTokenCallable();
			new AsyncTaskExecutor<Void>().setCallable(fcmTokenCallable).setCallback(null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} catch (Throwable th) {
			DebugLog.error("RequestFcmToken", "requestFcmToken() Occurred Exception!", th);
		}
	}
}
