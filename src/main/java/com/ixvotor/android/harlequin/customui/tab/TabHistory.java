/*
 * A three-button tab bar (PROD, ZZIM, BOOKMARK) inflated from tab_history, with exactly one button
 * selected after any click. Taps and selButton both run through onClick. onClick deselects every
 * button and selects the chosen one. It shifts the selected index into previousIndex, stores the
 * new index, and passes both to the listener.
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

import app.util.DebugLog;

public class TabHistory extends FrameLayout implements View.OnClickListener
{
public enum TAB_HISTORY_INDEX
{
    PROD,
    ZZIM,
    BOOKMARK
}

private Context			context			= null;
private View 		container 		= null;
private ImageButtonTop prodButton = null;
private ImageButtonTop zzimButton = null;
private ImageButtonTop bookmarkButton = null;

public interface TabHistoryListener
{
	void onClick(View v, TAB_HISTORY_INDEX selIndex, TAB_HISTORY_INDEX prevTab);
}

private TabHistoryListener listener = null;

private TAB_HISTORY_INDEX selectedIndex = TAB_HISTORY_INDEX.PROD;
/**
 * Both indices start at PROD, so a first tap on PROD reports PROD as the previous tab too.
 */
private TAB_HISTORY_INDEX previousIndex = selectedIndex;
public TAB_HISTORY_INDEX getSelTabIndex()
{
    return selectedIndex;
}

public TabHistory(Context context, AttributeSet attrs)
{
    this(context, attrs, 0);
}
public TabHistory(Context context, AttributeSet attrs, int defStyle)
{
    super(context, attrs, defStyle);

    this.context = context;

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    container = layoutInflater.inflate(R.layout.tab_history, this, true);

    prodButton = container.findViewById(R.id.ibt_prod);
    zzimButton = container.findViewById(R.id.ibt_zzim);
    bookmarkButton = container.findViewById(R.id.ibt_bookmark);

    prodButton.setOnClickListener(this);
    zzimButton.setOnClickListener(this);
    bookmarkButton.setOnClickListener(this);

}

@Override
public void onClick(View view) {
    // Clearing all three before selecting the tapped view keeps a single button highlighted.
    if (prodButton.isSelected()) prodButton.setSelected(false);
    if (zzimButton.isSelected()) zzimButton.setSelected(false);
    if (bookmarkButton.isSelected()) bookmarkButton.setSelected(false);

    view.setSelected(true);

    // A view that matches none of the buttons is reported as PROD.
    TAB_HISTORY_INDEX index = TAB_HISTORY_INDEX.PROD;

    if      (view == prodButton)		index = TAB_HISTORY_INDEX.PROD;
    else if (view == zzimButton)		index = TAB_HISTORY_INDEX.ZZIM;
    else if (view == bookmarkButton)	index = TAB_HISTORY_INDEX.BOOKMARK;

    // Tapping the already selected tab still notifies the listener, with the same value for both
    // indices.
    previousIndex = selectedIndex;
    selectedIndex = index;

    if (listener != null)
    {
        listener.onClick(view, index, previousIndex);
    }

}

/**
 * Selecting programmatically behaves exactly like a tap, including the listener callback. An index
 * matching no case falls back to PROD.
 */
public void selButton(TAB_HISTORY_INDEX index)
{
    DebugLog.debug("TAB_HISTORY_INDEX:" + index);
    View view = prodButton;

    if      (index == TAB_HISTORY_INDEX.PROD)		view = prodButton;
    else if (index == TAB_HISTORY_INDEX.ZZIM)		view = zzimButton;
    else if (index == TAB_HISTORY_INDEX.BOOKMARK)	view = bookmarkButton;

    onClick(view);
}
/**
 * This overload takes a TabHistoryListener, not a View listener. A new one replaces the old, and
 * null stops callbacks.
 */
public void setOnClickListener(TabHistoryListener l)
{
    listener = l;
}



}
