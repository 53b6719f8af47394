/*
 * Shows a notice screen that closes when tapped. onCreate sets the layout, fixes orientation by
 * device type, finds the root and content layouts, then hands off to setupViews. setupViews fills
 * two text views from HTML-formatted strings, sets a translucent status bar and makes a tap
 * anywhere on the root finish the screen. The overridden setRequestedOrientation turns both
 * orientation requests into no-ops on API 26.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.subui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

public class DeleteNotiActivity extends Activity {

	RelativeLayout rootLayout = null;
	LinearLayout contentsLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_noti);
		// Tablets follow the sensor and phones stay portrait; an IllegalStateException from the
		// request is swallowed so the screen still opens.
		try {
			if ( AppUtils.isTablet( getBaseContext() ) ) {
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
			} else {
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}
		} catch(IllegalStateException e) {
		}

		rootLayout = findViewById(R.id.rl_delete_noti);
		contentsLayout = findViewById(R.id.ll_contents);

		setupViews();
	}

	private void setupViews() {
		
		overridePendingTransition(R.anim.fade_in_translate, R.anim.fade_out_translate);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		// Below API 19 the content block is pushed down by a fixed top margin from resources; the
		// layout params are read, changed and set back so the change takes effect.
		if (Build.VERSION.SDK_INT < 19) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentsLayout.getLayoutParams();

			int marginTop = getResources().getDimensionPixelSize(R.dimen.delete_noti_contents_marginTop_J);
			param.setMargins(0, marginTop, 0, 0);
			contentsLayout.setLayoutParams(param);
		}

		((TextView)findViewById(R.id.tv_del_noti_02)).setText(Html.fromHtml(HQApplication.getpContext().getApplicationContext().getString(R.string.mylibrary_text_deletNoti_02)));
		((TextView)findViewById(R.id.tv_del_noti_03)).setText(Html.fromHtml(HQApplication.getpContext().getApplicationContext().getString(R.string.mylibrary_text_deletNoti_03)));

		rootLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				// The same fade pair as on entry is applied after finish so that it animates the
				// exit.
				DeleteNotiActivity.this.finish();				
				overridePendingTransition(R.anim.fade_in_translate, R.anim.fade_out_translate);
			}
		} );
	}
	
    /**
     * Every orientation request in this activity, including the ones in onCreate, passes through
     * this override.
     */
    @Override
	public void setRequestedOrientation(int requestedOrientation) {
    	// Orientation requests are ignored on Android 8.0 (API 26)
    	if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			return;
		}
    	super.setRequestedOrientation( requestedOrientation );
	}
}
