package activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * {@link ActivityResultContract} to start an activity that expects to return a result.
 * <p>
 * The given intent is launched as it is, without any processing.
 */
public final class StartActivityForResultContract
        extends ActivityResultContract<Intent, ActivityResult> {
    public static final String EXTRA_ACTIVITY_OPTIONS_BUNDLE =
            "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE";

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The result code and intent are wrapped unchanged, so a null intent or cancelled result
        // reaches the caller as is.
        return new ActivityResult(resultCode, intent);
    }
}
