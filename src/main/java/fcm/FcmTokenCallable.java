/*
 * Announces a "registrationGenerating" local broadcast, then asks Firebase Messaging for the
 * device token. When the task succeeds, it sends "registrationComplete" with the token in a
 * "token" extra.
 */
package fcm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixvotor.android.harlequin.HQApplication;

import java.util.concurrent.Callable;

import app.util.DebugLog;

/**
 * 
 * what | FCM(Firebase Cloud Messaging) regist Callable
 *
 */
public final class FcmTokenCallable implements Callable<Void> {

	@Override
	public Void call() {
		LocalBroadcastManager.getInstance(HQApplication.getpContext().getApplicationContext()).sendBroadcast(new Intent("registrationGenerating"));
		FirebaseMessaging
			.getInstance()
			.getToken()
			.addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					// A failed task sends no completion broadcast, so receivers see only the
					// generating one.
					if (!task.isSuccessful()) {
						return;
					}
					try {
						String token = task.getResult();
						Intent registrationComplete = new Intent("registrationComplete");
						registrationComplete.putExtra("token", token);
						LocalBroadcastManager.getInstance(HQApplication.getpContext().getApplicationContext()).sendBroadcast(registrationComplete);
					} catch (Exception e) {
						DebugLog.error("FCMRegistrationCallable", "call() :: onComplete() :: Exception : " + e.getMessage());
					}
				}
			});
		// Returns as soon as the request is queued; the token arrives later through the listener.
		return null;
	}
}
