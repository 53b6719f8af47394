/*
 * A loading screen that cannot be dismissed with Back and whose window is see-through. On creation
 * it registers itself with HQApplication, then fixes its orientation by device type. On closing it
 * plays the activity_close_alpha exit animation.
 */
package com.ixvotor.android.harlequin.customui.loading;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

public class LoadingIndicatorActivity extends Activity {

	@Override
	public void onBackPressed() {
		// Back press is ignored while loading.
	}
	
	@Override
	public void finish() {
	    super.finish();
	    // The enter animation of 0 means the activity revealed underneath appears without
	    // animation.
	    overridePendingTransition(0, R.anim.activity_close_alpha);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HQApplication.setLoadingActivity(this);
		// If the orientation request throws IllegalStateException, the exception is swallowed so
		// onCreate still sets the layout and window flags. The activity then keeps its default
		// orientation.
		try{
			if(AppUtils.isTablet(getBaseContext()))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}catch(IllegalStateException e){
			
		}
		
		setContentView(R.layout.activity_loading);
		
        // FLAG_TRANSLUCENT_STATUS is only added from API level 19 upward.
        if(Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        
        // A fully transparent background lets whatever is behind this activity show around the
        // loading layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API level 26 every orientation request is dropped here, so onCreate's request has no
		// effect on that level.
		if(Build.VERSION.SDK_INT == 26) return;
		
		super.setRequestedOrientation(requestedOrientation);
	}
}
