/*
 * Two delete kinds, each with a fixed int code from getValue.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.type;

public enum DelType {
    FILE(0),
    FILE_LIST(1);

    public int value;
    DelType(int value) { this.value = value; }
    public int getValue() { return this.value; }
}
