/*
 * A five-tab bar inflated from tab_main. LIBRARY can always be selected. HOME, SEARCH, HISTORY and
 * SETTING are refused while the network state is 0 or a server check is active. A refused tap
 * shows a toast and leaves both indices unchanged. An accepted tap stores the new index, calls the
 * listener with it and the previous tab, then records it as previousIndex for the next tap.
 * selButton sends programmatic selection through the same checks.
 */
package com.ixvotor.android.harlequin.customui.tab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonTop;

import app.network.NetworkUtils;

public class TabMain extends FrameLayout implements View.OnClickListener
{
public enum TAB_INDEX
{
    NONE,
    HOME,
    SEARCH,
    LIBRARY,
    HISTORY,
    SETTING
}

private Context			context			= null;
private View 		container 		= null;
private ImageButtonTop homeButton = null;
private ImageButtonTop searchButton = null;
private ImageButtonTop libraryButton = null;
private ImageButtonTop historyButton = null;
private ImageButtonTop settingButton = null;

public interface TabMainListener
{
	void onClick(View v, TAB_INDEX selIndex, TAB_INDEX prevTab);
}

private TabMainListener listener = null;

private TAB_INDEX selectedIndex = TAB_INDEX.HOME;
/**
 * Stays NONE until the first accepted tap, so that callback reports NONE as the previous tab.
 */
private TAB_INDEX previousIndex = TAB_INDEX.NONE;
public TAB_INDEX getSelTabIndex()
{
    return selectedIndex;
}

public TabMain(Context context, AttributeSet attrs)
{
    this(context, attrs, 0);
}
public TabMain(Context context, AttributeSet attrs, int defStyle)
{
    super(context, attrs, defStyle);

    this.context = context;

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    container = layoutInflater.inflate(R.layout.tab_main, this, true);

    homeButton = container.findViewById(R.id.ibt_home);
    searchButton = container.findViewById(R.id.ibt_search);
    libraryButton = container.findViewById(R.id.ibt_my_library);
    historyButton = container.findViewById(R.id.ibt_history);
    settingButton = container.findViewById(R.id.ibt_setting);

    homeButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    libraryButton.setOnClickListener(this);
    historyButton.setOnClickListener(this);
    settingButton.setOnClickListener(this);

}

private void showUnavailableToast() {

    // During a server check the maintenance message is shown, with the check time in parentheses
    // when one is available. Otherwise the network message is shown.
    if (HQApplication.getMainActivity().isServerCheck()) {

        String sServerCheckTime = HQApplication.getMainActivity().getServerCheckTime();
        if (sServerCheckTime.isEmpty()) {
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "서버 점검 후 이용 가능합니다.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(HQApplication.getpContext().getApplicationContext(), "서버 점검 후 이용 가능합니다.(" + sServerCheckTime + ")", Toast.LENGTH_SHORT).show();
        }
    } else {
        String toastText = "네트워크 연결 후 이용 가능합니다.";
        Toast.makeText(HQApplication.getpContext().getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
    }
}

@Override
public void onClick(View view) {
    // Every button is cleared first, so a refused tap can leave no tab highlighted.
    if (homeButton.isSelected()) homeButton.setSelected(false);
    if (searchButton.isSelected()) searchButton.setSelected(false);
    if (libraryButton.isSelected()) libraryButton.setSelected(false);
    if (historyButton.isSelected()) historyButton.setSelected(false);
    if (settingButton.isSelected()) settingButton.setSelected(false);

    if ((view == homeButton || view == searchButton || view == historyButton || view == settingButton) && (NetworkUtils.networkState(context) == 0 || HQApplication.getMainActivity().isServerCheck())) {
        // Only the library highlight is restored after a refusal. If the last accepted tab was
        // another one, nothing stays selected.
        if (previousIndex == TAB_INDEX.LIBRARY) {
            libraryButton.setSelected(true);
        }
        view.setSelected(false);
        showUnavailableToast();
    } else {
        view.setSelected(true);

        // A view that matches none of the buttons is treated as HOME.
        TAB_INDEX index = TAB_INDEX.HOME;

        if (view == homeButton)
            index = TAB_INDEX.HOME;
        else if (view == searchButton)
            index = TAB_INDEX.SEARCH;
        else if (view == libraryButton)
            index = TAB_INDEX.LIBRARY;
        else if (view == historyButton)
            index = TAB_INDEX.HISTORY;
        else if (view == settingButton)
            index = TAB_INDEX.SETTING;

        selectedIndex = index;

        if (listener != null) {
            listener.onClick(view, index, previousIndex);
        }



        // This is updated after the callback, so the listener receives the tab from before this
        // tap.
        previousIndex = index;

    }
}

/**
 * Because this goes through onClick, a blocked tab requested in code is also refused and shows the
 * toast.
 */
public void selButton(TAB_INDEX index)
{
    View view = homeButton;

    if      (index == TAB_INDEX.HOME)		view = homeButton;
    else if (index == TAB_INDEX.SEARCH)		view = searchButton;
    else if (index == TAB_INDEX.LIBRARY)    view = libraryButton;
    else if (index == TAB_INDEX.HISTORY)	view = historyButton;
    else if (index == TAB_INDEX.SETTING)	view = settingButton;

    onClick(view);
}

/**
 * This only affects user taps on the button. selButton still calls onClick directly. NONE matches
 * no case and is ignored.
 */
public void setEnabled(final TAB_INDEX index, final boolean enabled)
{
	if      (index == TAB_INDEX.HOME)		homeButton.setEnabled(enabled);
    else if (index == TAB_INDEX.SEARCH)		searchButton.setEnabled(enabled);
    else if (index == TAB_INDEX.LIBRARY)		libraryButton.setEnabled(enabled);
    else if (index == TAB_INDEX.HISTORY)	historyButton.setEnabled(enabled);
    else if (index == TAB_INDEX.SETTING)	settingButton.setEnabled(enabled);
}

/**
 * A new listener replaces the old one, and null stops callbacks without blocking selection.
 */
public void setOnClickListener(TabMainListener l)
{
    listener = l;
}



}
