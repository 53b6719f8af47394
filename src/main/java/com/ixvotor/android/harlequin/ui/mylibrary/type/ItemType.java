/*
 * Three item kinds, each with an int code equal to its declaration order.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.type;

public enum ItemType {
    ONE (0),
    BUNDLE (1),
    EXPIRATION (2);

    public int value;
    ItemType(int value) { this.value = value; }
    public int getValue() { return this.value; }
}
