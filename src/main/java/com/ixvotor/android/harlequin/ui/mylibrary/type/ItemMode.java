/*
 * Three item modes: normal, delete selection and download selection.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.type;

public enum ItemMode {
    NORMAL,
    DEL_SELECT,
    DOWNLOAD_SELECT,
}
