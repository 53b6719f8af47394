/*
 * A tab cell that inflates item_tab_home into itself and passes selection and title changes to the
 * ImageButtonTop inside it; the enum names the three home tabs.
 */
package com.ixvotor.android.harlequin.ui.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonTop;

public class TabHomeItem extends FrameLayout {

    private ImageButtonTop itemButton = null;

    public enum TAB_HOME_INDEX {
        RECOMMEND, TOTAL, TOP100
    }

    private TAB_HOME_INDEX selectedTab = TAB_HOME_INDEX.RECOMMEND;

    public TabHomeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true adds the layout as children of this FrameLayout, so the
     * lookup below searches this view's own children.
     */
    public TabHomeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_tab_home, this, true);
        itemButton = (ImageButtonTop)v.findViewById(R.id.ibt_item);
    }

    /**
     * Both setters need the layout to contain ibt_item as an ImageButtonTop, found once in the
     * constructor.
     */
    public void selected(boolean flag) {
        itemButton.setSelected(flag);
    }

    public void setTitle(String title) {
        itemButton.setTitle(title);
    }
}
