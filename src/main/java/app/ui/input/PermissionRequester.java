/*
 * Final class with a static request method that takes a PermissionCallback and a
 * RequestPermissionType.
 */
package app.ui.input;

import com.ixvotor.android.harlequin.customui.type.RequestPermissionType;

public final class PermissionRequester {
    public static void request(PermissionCallback callback, RequestPermissionType permissionType) {
    }
}
