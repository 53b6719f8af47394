/*
 * An ImageTitleButton built from the btn_image_top layout, with a top line and a bottom line whose
 * height and color switch between a normal pair and a selected pair. The constructor reads all
 * eight values from styled attributes, caches both lines and their FrameLayout params, and applies
 * the normal pair. After that, every setSelected call reapplies one pair or the other to both
 * lines.
 */
package com.ixvotor.android.harlequin.customui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;


import com.ixvotor.android.harlequin.R;

import app.widget.ImageTitleButton;

public class ImageButtonTop extends ImageTitleButton {

    /**
     * Assigned in the constructor and used by setSelected without a null check, so they must be
     * set before any selection change.
     */
    private ImageView topLine = null;
    private ImageView bottomLine = null;

    private int normalTopHeight = 0;
    private int normalBottomHeight = 0;
    private int selectedTopHeight = 0;
    private int selectedBottomHeight = 0;
    private int normalTopColor = 0;
    private int normalBottomColor = 0;
    private int selectedTopColor = 0;
    private int selectedBottomColor = 0;

    /**
     * These are the same LayoutParams objects the lines own. They are changed in place and then
     * passed back through setLayoutParams so the new height triggers a layout.
     */
    private FrameLayout.LayoutParams topLineParams;
    private FrameLayout.LayoutParams bottomLineParams;

    public ImageButtonTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

		// Example: with a normal top height of 1px and a selected height of 3px, selecting grows
		// the top line to 3px and deselecting shrinks it back. The color changes in the same step.
		if (selected) {
			topLine.setBackgroundColor(selectedTopColor);
			bottomLine.setBackgroundColor(selectedBottomColor);

			topLineParams.height = selectedTopHeight;
			topLine.setLayoutParams(topLineParams);
			bottomLineParams.height = selectedBottomHeight;
			bottomLine.setLayoutParams(bottomLineParams);
		} else {
			topLine.setBackgroundColor(normalTopColor);
			bottomLine.setBackgroundColor(normalBottomColor);

			topLineParams.height = normalTopHeight;
			topLine.setLayoutParams(topLineParams);
			bottomLineParams.height = normalBottomHeight;
			bottomLine.setLayoutParams(bottomLineParams);
		}
    }

    public ImageButtonTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.btn_image_top);

        // The indexes below address R.styleable.ImageButton. A missing attribute gives a
        // zero-height line and a fully transparent color (0x00000000).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageButton, defStyleAttr, 0);

        normalTopHeight = a.getDimensionPixelSize(25, 0);
        normalBottomHeight = a.getDimensionPixelSize(6, 0);
        selectedTopHeight = a.getDimensionPixelSize(26, 0);
        selectedBottomHeight = a.getDimensionPixelSize(7, 0);
        normalTopColor = a.getColor(27, 0);
        normalBottomColor = a.getColor(8, 0);
        selectedTopColor = a.getColor(28, 0);
        selectedBottomColor = a.getColor(9, 0);

        topLine = (ImageView) findViewById(R.id.iv_top_line);
        topLine.setBackgroundColor(normalTopColor);
        bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        bottomLine.setBackgroundColor(normalBottomColor);

        // The cast requires each line's parent to be a FrameLayout. Setting the normal heights
        // here puts the view in its unselected look before any selection happens.
        topLineParams = (FrameLayout.LayoutParams) topLine.getLayoutParams();
        topLineParams.height = normalTopHeight;
        topLine.setLayoutParams(topLineParams);
        bottomLineParams = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
        bottomLineParams.height = normalBottomHeight;
        bottomLine.setLayoutParams(bottomLineParams);
    }
}
