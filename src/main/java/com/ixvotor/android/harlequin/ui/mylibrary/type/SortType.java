/*
 * Five sort orders, each with an int code from 0 to 4 that matches its declaration order.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.type;

public enum SortType {
    START_DATE(0),
    END_DATE(1),
    TITLE(2),
    AUTHOR_PICTURE(3),
    AUTHOR_STORY(4);

    public int value;
    SortType(int value) { this.value = value; }
    public int getValue() { return this.value; }
}
