/*
 * Turns incoming FCM messages into a Bundle with pushKey, title, message and customPayload and
 * hands it to PushManager. Values from the data payload take priority, and the notification
 * payload's title and body only fill in values that are missing. When a new registration token
 * arrives, it is logged and FcmTokenRequester is asked to request it.
 */
package com.ixvotor.android.harlequin.fcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.util.DebugLog;

import fcm.FcmTokenRequester;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        String pushKey = data.get("pushKey");
        String title = data.get("title");
        String message = data.get("message");
        String custompayload = data.get("customPayload");

        // Example: a data title "A" with a notification title "B" keeps "A"; with no data title,
        // "B" is used.
        if (remoteMessage.getNotification() != null) {
            if( title == null ) {
                title = remoteMessage.getNotification().getTitle();
            }
            if( message == null ) {
                message = remoteMessage.getNotification().getBody();
            }
        }

        Bundle mPushInfo = new Bundle();
        mPushInfo.putString("pushKey", pushKey);
        mPushInfo.putString("title", title);
        mPushInfo.putString("message", message);
        mPushInfo.putString("customPayload", custompayload);

        PushManager.setNotification(this, mPushInfo);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token string itself is not passed on; requestFcmToken is called with no arguments.
        DebugLog.debug("token:"+s);
        FcmTokenRequester.requestFcmToken();
    }
}
