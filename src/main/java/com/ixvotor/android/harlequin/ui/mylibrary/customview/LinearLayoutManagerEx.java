/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime through a flag,
 * while the superclass's orientation check still applies.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearLayoutManagerEx extends LinearLayoutManager {

    private boolean scrollEnabled = true;


    public LinearLayoutManagerEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerEx(Context context) {
        super(context);
    }

    /**
     * This is true only when the flag is on and the layout is vertical, so a horizontal manager
     * never scrolls vertically whatever the flag says; horizontal scrolling is unchanged.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    /**
     * It starts enabled and is read each time canScrollVertically is asked.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

}
