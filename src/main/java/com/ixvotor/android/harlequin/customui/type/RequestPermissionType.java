/*
 * Two ways to present a permission request: the system popup or an alert dialog.
 */
package com.ixvotor.android.harlequin.customui.type;

public enum RequestPermissionType {
    REQUEST_SYSTEM_POPUP,
    REQUEST_ALERT_DIALOG,
}
