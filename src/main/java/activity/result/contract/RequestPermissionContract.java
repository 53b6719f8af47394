package activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * {@link ActivityResultContract} that requests a single permission and resolves to whether it
 * was granted.
 */
public final class RequestPermissionContract extends ActivityResultContract<String, Boolean> {
    @Override
    public Intent createIntent(Context context, String input) {
        // A single permission is sent as a one-element array.
        return new ActivityResultContracts.RequestMultiplePermissions().createIntent(context, new String[] {input});
    }

    /**
     * Resolves without launching: {@code false} for a null permission, {@code true} if the
     * permission is already granted, otherwise {@code null}.
     */
    @Override
    public SynchronousResult<Boolean> getSynchronousResult(
            Context context, String input
    ) {
        if (input == null) {
            return new SynchronousResult<>(false);
        }
        if (ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return new SynchronousResult<>(true);
        }
        return null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // A cancelled request or one with no data counts as denied.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return false;
        }
        final int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // Only the first result is read because exactly one permission was requested, and an empty
        // array counts as denied.
        return grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
