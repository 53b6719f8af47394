// Stands in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (not served here):
// accepts the calls; there is no crash report to attach the log to.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
    }

    /**
     * Stores nothing here; Firebase's call keeps the setting across launches.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
