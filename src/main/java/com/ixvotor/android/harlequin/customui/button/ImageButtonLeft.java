/*
 * An ImageTitleButton that hands the btn_image_left layout to its parent constructor. The
 * two-argument constructor delegates with a zero default style.
 */
package com.ixvotor.android.harlequin.customui.button;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvotor.android.harlequin.R;

import app.widget.ImageTitleButton;

public class ImageButtonLeft extends ImageTitleButton {

    public ImageButtonLeft(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageButtonLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.btn_image_left);
    }
}
