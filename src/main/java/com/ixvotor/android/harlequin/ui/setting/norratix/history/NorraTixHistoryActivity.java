/*
 * A two-tab history screen that switches between a charge-history and a use-history fragment, each
 * created on first selection and reused after that. The tab view calls back into onClick. onClick
 * stores the chosen fragment in currentFragment, shows or hides the top button from that
 * fragment's getPos, and then displays it. The top button forwards to currentFragment.onTop, so a
 * tab must have been selected before it is pressed. startLoading and stopLoading switch a loading
 * overlay, and going back also hides it.
 */
package com.ixvotor.android.harlequin.ui.setting.norratix.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorSurfaceView;
import com.ixvotor.android.harlequin.customui.tab.TabNorratixHistory;

import base.BaseActivity;
import norratix.history.ChargeHistoryFragment;
import norratix.history.HistoryListFragment;
import norratix.history.UseHistoryFragment;

public class NorraTixHistoryActivity extends BaseActivity implements TabNorratixHistory.TabNorratixHistoryListener {

	private RelativeLayout loadingLayout = null;
	private LoadingIndicatorSurfaceView loadingIndicator = null;

	private TabNorratixHistory tabNorratixHistory = null;

	private ChargeHistoryFragment rechargeFragment = null;
	private UseHistoryFragment historyFragment = null;

	private RelativeLayout topButtonLayout = null;
	private Button topUpButton = null;

	/**
	 * The button shows only for a position above 0; for example, pos 3 shows it, and pos 0 or
	 * below hides it.
	 */
	public void TopButtonShowHide(int pos) {
		topButtonLayout.setVisibility( pos > 0 ? View.VISIBLE : View.GONE );
	}

	private HistoryListFragment currentFragment = null;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		loadingLayout.setVisibility(View.GONE);
		loadingIndicator.setVisibility(View.GONE) ;
		overridePendingTransition(R.anim.fragment_open_alpha, R.anim.fragment_close_translate);

		if (HQApplication.getMainActivity() != null) {
			HQApplication.getMainActivity().MainTabCallRefresh();
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override
    public void onCreate( Bundle savedInstanceState ) {
		super.onCreateWithLayout(savedInstanceState,R.layout.activity_norratix_history);

		loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
		loadingIndicator = (LoadingIndicatorSurfaceView)findViewById(R.id.v_loading);

		topButtonLayout = (RelativeLayout)findViewById( R.id.rl_top_up );
		topUpButton = (Button)findViewById( R.id.btn_top_up );

		tabNorratixHistory = (TabNorratixHistory)findViewById(R.id.tab_appmoneyhistory);
		// The listener is registered before the initial selButton call, so any callback that the
		// selection triggers reaches onClick.
		tabNorratixHistory.setOnClickListener(this);

		tabNorratixHistory.selButton( TabNorratixHistory.TAB_NORRATIX_HISTORY_INDEX.RECHARGE );

		topUpButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				currentFragment.onTop();
			}
		} );

		if (HQApplication.getMainActivity() != null) {
			((HQApplication)getApplication()).sendPageAnalytics("Android_루모라_NorraTixHistoryActivity_앱머니 이용 내역");
		}
	}

	@Override
	public void onClick( View view, TabNorratixHistory.TAB_NORRATIX_HISTORY_INDEX index ) {

		// Any index other than RECHARGE falls through to the use-history fragment.
		if( index == TabNorratixHistory.TAB_NORRATIX_HISTORY_INDEX.RECHARGE ) {
			if( rechargeFragment == null ) rechargeFragment = new ChargeHistoryFragment();
			currentFragment = rechargeFragment;
		} else {
			if( historyFragment == null ) historyFragment = new UseHistoryFragment();
			currentFragment = historyFragment;
		}

		TopButtonShowHide( currentFragment.getPos() );

		showFragment(currentFragment, R.id.fragmentlayout);
	}

	/**
	 * The background layout and the indicator are always switched together.
	 */
	public void startLoading(){
		loadingLayout.setVisibility(View.VISIBLE);
		loadingIndicator.setVisibility(View.VISIBLE);
	}
	
	public void stopLoading(){
		loadingLayout.setVisibility(View.GONE);
		loadingIndicator.setVisibility(View.GONE);
	}


}
