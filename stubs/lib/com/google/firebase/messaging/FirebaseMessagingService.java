// Stands in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (not served
// here). No push arrives by itself: deliver() is the hook through which a caller hands a message to
// the app's service for com.google.firebase.MESSAGING_EVENT, as a push would reach it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Creates the app's messaging service, hands it the message, then destroys it. */
    public static void deliver(Context context, RemoteMessage message) throws ReflectiveOperationException {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(found.get(0).serviceInfo.name)
                .getDeclaredConstructor().newInstance();
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        // Runs on the calling thread here; Firebase calls onMessageReceived on a background worker
        // thread.
        service.onMessageReceived(message);
        service.onDestroy();
    }
}
