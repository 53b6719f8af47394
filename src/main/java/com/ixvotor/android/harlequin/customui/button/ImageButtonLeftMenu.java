/*
 * An ImageTitleButton built from the btn_image_left_menu layout whose image is hidden whenever it
 * is deselected.
 */
package com.ixvotor.android.harlequin.customui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixvotor.android.harlequin.R;

import app.widget.ImageTitleButton;

public class ImageButtonLeftMenu extends ImageTitleButton {

    public ImageButtonLeftMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (!selected) {
            image.setVisibility(View.GONE);
        }
    }

    public ImageButtonLeftMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.btn_image_left_menu);
    }
}
