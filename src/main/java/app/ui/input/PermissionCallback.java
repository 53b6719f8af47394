/*
 * Single-method callback that receives a RequestPermissionType when onClick is invoked.
 */
package app.ui.input;

import com.ixvotor.android.harlequin.customui.type.RequestPermissionType;

public interface PermissionCallback {
    void onClick(RequestPermissionType permissionType);
}
