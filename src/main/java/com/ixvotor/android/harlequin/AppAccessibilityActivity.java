/*
 * Shows a static accessibility notice that can be closed only through its OK button, which reports
 * RESULT_OK to the caller and fades out. onCreate fixes phones to portrait, inflates the layout
 * and looks up the views, then wires the button; setupOkButton depends on okButton having been
 * found first.
 */
package com.ixvotor.android.harlequin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.util.AppUtils;

public class AppAccessibilityActivity extends Activity
{
	LinearLayout rootLayout = null;
	Button okButton = null;
	
	// Back is ignored; the screen is closed only through the OK button.
	@Override
	public void onBackPressed()
	{
	}
		
	private void initExtras()
	{
	}
	
	private void setupOkButton()
	{
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result is set before finish so that the launching activity receives
				// RESULT_OK when this screen closes.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (AppUtils.isTablet(getBaseContext()))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.activity_app_accessibility);
		
		rootLayout = (LinearLayout)findViewById(R.id.ll_root);
		okButton = (Button)findViewById(R.id.btn_ok);
		initExtras();
		setupOkButton();
	}
}
