// Stands in for the Facebook SDK's com.facebook.FacebookSdk (its sign-in service is not reachable
// here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Empty here, unlike the SDK, which initializes itself from the context.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
