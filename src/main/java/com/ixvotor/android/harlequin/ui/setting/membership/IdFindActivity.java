/*
 * Shows a fixed layout with a back button; both that button and the system back key close the
 * screen through onBackPressed, so the same closing transition plays either way.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.ixvotor.android.harlequin.R;

import base.BaseActivity;

/**
 * Find-id notice reached from the login screen. There is no find-id request, so it only tells
 * where the id comes from.
 */
public class IdFindActivity extends BaseActivity
{
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so it replaces the default
		// exit animation.
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// onCreateWithLayout calls super.onCreate itself, which is why the missing-super warning
		// is suppressed.
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_idfind);

		findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IdFindActivity.this.onBackPressed();
			}
		});
	}
}
