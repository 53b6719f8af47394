/*
 * Reads and sets screen brightness for the window of the Activity passed in, converting between a
 * 0–100 percentage and the fractional screenBrightness the window uses. The layout params are
 * fetched once in the constructor and written back through setAttributes on every change.
 * getSystemBright instead reads the system-wide setting, scaled from 0–255 to 0–100.
 */
package com.ixvotor.android.harlequin.viewer.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessManager {
	private static BrightnessManager instance;
	
	private Context context 	= null;
	private Window window 		= null;

	private WindowManager.LayoutParams layoutParams = null;

	/**
	 * The context must be an Activity, because it is cast to one to reach its window; any other
	 * Context throws ClassCastException here.
	 */
	public BrightnessManager(Context context) {
		super();
		
		this.context = context;
		
		Activity activity = (Activity)context;
		window = activity.getWindow();
		layoutParams = window.getAttributes();
	}

	public static void reset() {
		instance = null;
	}
	
	public int getBrightness(){
		if(window == null) return -1;
		// screenBrightness is a fraction, so 0.5 gives 50, and the -1 "follow system" value gives
		// -100.
		return (int)(layoutParams.screenBrightness * 100f);
	}

	public int getSystemBright() {
		int screenBright = 100;
		try {
			// A system value of 128 gives 128/255*100 ≈ 50.2, truncated to 50; if the setting is
			// missing, the default 100 is returned.
			screenBright = (int) ((Settings.System.getInt(context
					.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS) / 255f) * 100f);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return screenBright;
	}

	public void setBrightness(float brightness) {
		if(window == null) return ;
		// change to -1, system apply screen brightness
		if(brightness == -1){
			layoutParams.screenBrightness = -1;
			window.setAttributes(layoutParams);
		}else{
			// must not be zero
			if(brightness / 100 <= 0){
				brightness = 0.01f;
			}else{
				brightness = brightness / 100f;
			}
			
			layoutParams.screenBrightness = brightness;
			window.setAttributes(layoutParams);
		}
	}
	

}
