// Stands in for Firebase's com.google.firebase.messaging.FirebaseMessaging (not served here): the
// token is made on the device once and kept in its preferences, so it stays the same.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // The app's messaging service gets no onNewToken call for this token, unlike Firebase.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        // The task is already complete here; Firebase's completes only after a server round trip.
        return Tasks.forResult(token);
    }
}
