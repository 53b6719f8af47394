/*
 * Hosts the download list fragment. onCreate builds the layout through BaseActivity, fixes
 * orientation by device type and shows a new fragment in fragmentlayout under a fixed tag. Going
 * back plays a close animation and asks the main activity to refresh its tabs when it exists.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.subui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import base.BaseActivity;
import app.mylibrary.author.MyLibraryDownloadListFragment;
import app.util.AppUtils;

public class MyLibraryDownloadlistActivity extends BaseActivity {
	MyLibraryDownloadListFragment listFragment;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);

		// getMainActivity can return null, in which case the refresh is skipped.
		if (HQApplication.getMainActivity() != null) {
			HQApplication.getMainActivity().MainTabCallRefresh();
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_mylib_downloadlist);

		if (AppUtils.isTablet(this.getBaseContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// A new fragment is created on each onCreate.
		listFragment  = new MyLibraryDownloadListFragment();
		showFragment(listFragment , R.id.fragmentlayout,"MyLibraryDownloadlistActivity");
	}
}
