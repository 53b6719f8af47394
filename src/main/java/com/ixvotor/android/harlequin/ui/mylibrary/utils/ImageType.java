/*
 * Two image kinds, thumbnail and cover, with no attached values.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.utils;

public enum ImageType {
    THUMB,
    COVER
}
