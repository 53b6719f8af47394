/*
 * Two display modes for use time, finished or remaining, coded as 0 and 1.
 */
package com.ixvotor.android.harlequin.ui.setting.type;

public enum UseTimeShowType {
    
    FINISH(0), 
    REMAINING(1);
    
    public int value;
    UseTimeShowType(int val) {
        this.value = val;
    }
    
    public int getValue() {
        return this.value;
    }

}
