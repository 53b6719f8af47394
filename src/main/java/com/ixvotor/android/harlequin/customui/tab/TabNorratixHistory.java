/*
 * A two-button tab bar (RECHARGE, USE) inflated from tab_norratix_history. Taps and selButton both
 * run through onClick, which deselects both buttons and selects the chosen one. It then records
 * the matching index and passes only that index to the listener. No previous tab is tracked, and
 * tapping the current tab notifies the listener again.
 */
package com.ixvotor.android.harlequin.customui.tab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonTop;

public class TabNorratixHistory extends FrameLayout implements View.OnClickListener
{
public enum TAB_NORRATIX_HISTORY_INDEX
{
    RECHARGE,
    USE
}

private Context			context			= null;
private View 		container 		= null;
private ImageButtonTop rechargeButton = null;
private ImageButtonTop useButton = null;

public interface TabNorratixHistoryListener
{
	void onClick(View v, TAB_NORRATIX_HISTORY_INDEX selectedIndex);
}

private TabNorratixHistoryListener listener = null;

/**
 * Starts as RECHARGE before any tap or selButton call.
 */
private TAB_NORRATIX_HISTORY_INDEX selectedIndex = TAB_NORRATIX_HISTORY_INDEX.RECHARGE;
public TAB_NORRATIX_HISTORY_INDEX getSelTabIndex()
{
    return selectedIndex;
}

public TabNorratixHistory(Context context, AttributeSet attrs)
{
    this(context, attrs, 0);
}
public TabNorratixHistory(Context context, AttributeSet attrs, int defStyle)
{
    super(context, attrs, defStyle);

    this.context = context;

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    container = layoutInflater.inflate(R.layout.tab_norratix_history, this, true);

    rechargeButton = container.findViewById(R.id.ibt_recharge);
    useButton = container.findViewById(R.id.ibt_use);

    rechargeButton.setOnClickListener(this);
    useButton.setOnClickListener(this);
}

@Override
public void onClick(View view) {
    // Clearing both before selecting the tapped view leaves exactly one highlighted.
    if (rechargeButton.isSelected()) rechargeButton.setSelected(false);
    if (useButton.isSelected()) useButton.setSelected(false);

    view.setSelected(true);

    // A view that matches neither button is reported as RECHARGE.
    TAB_NORRATIX_HISTORY_INDEX index = TAB_NORRATIX_HISTORY_INDEX.RECHARGE;

    if      (view == rechargeButton)		index = TAB_NORRATIX_HISTORY_INDEX.RECHARGE;
    else if (view == useButton)			index = TAB_NORRATIX_HISTORY_INDEX.USE;

    selectedIndex = index;

    // Without a listener, the selection and selectedIndex still change.
    if (listener != null)
    {
        listener.onClick(view, index);
    }

}

/**
 * Selects a tab in code exactly as a tap would, including the listener callback. An unmatched
 * index falls back to RECHARGE.
 */
public void selButton(TAB_NORRATIX_HISTORY_INDEX index) {
    View view = rechargeButton;

    if      (index == TAB_NORRATIX_HISTORY_INDEX.RECHARGE)		view = rechargeButton;
    else if (index == TAB_NORRATIX_HISTORY_INDEX.USE)			view = useButton;

    onClick(view);
}
/**
 * This overload is separate from View's setOnClickListener. A new listener replaces the previous
 * one.
 */
public void setOnClickListener(TabNorratixHistoryListener l)
{
    listener = l;
}



}
