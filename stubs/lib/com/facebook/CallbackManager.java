// Stands in for the Facebook SDK's com.facebook.CallbackManager: the LoginManager stand-in answers
// without an activity, so there is no activity result to take.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always returns false here; the SDK's manager hands the result to the registered
            // callback.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
