/*
 * Stores the comic viewer's settings in the "UserPreferences" store. Enum settings are saved by
 * their constant name and read back with valueOf, with a default constant when unset. Every put
 * commits synchronously. getInstance keeps one shared instance, while the store itself is a static
 * field reassigned by every constructor call.
 */
package com.ixvotor.android.harlequin.viewer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PreferenceStore;

public class ViewerPreferences {
	public static final String USER_PREFS = "UserPreferences";

	// viewer option values
	private final String gestureModeKey = "key_viewer_setting_gesturemode";
	private final String pageModeKey = "key_viewer_setting_pagemode";
	private final String brightKey = "key_viewer_setting_bright";
	private final String systemBrightKey = "key_viewer_setting_bright_system";
	private final String colorBgKey = "key_viewer_setting_color_bg";
	private final String pagerAnimationKey = "key_viewer_setting_pager_animation";
	private final String volumeKeyUseKey = "key_viewer_setting_volume_key_use";
	private final String orientationKey = "key_viewer_setting_orientation";

	/**
	 * Static, so constructing a second ViewerPreferences directly also replaces the store the
	 * shared instance reads from.
	 */
	private static PreferenceStore prefs;
	private Context context;

	private static ViewerPreferences instance;

	/**
	 * Created on the first call with that call's context; later calls ignore their context
	 * argument.
	 */
	public static ViewerPreferences getInstance(Context context) {
		if (instance == null)
			instance = new ViewerPreferences(context);
		return instance;
	}

	public ViewerPreferences(Context context) {
		this.context = context;
		prefs = new PreferenceStore(this.context, USER_PREFS);
	}

	public int getBrightness() {
		// -1 means no brightness saved, and BrightnessManager.setBrightness treats -1 as following
		// the system brightness.
		return prefs.getInt(brightKey, -1);
	}

	public ViewerSetting.PageGestureMode getGestureMode() {
		// valueOf throws IllegalArgumentException if a stored name no longer matches a constant,
		// and the same holds for the other enum getters.
		return ViewerSetting.PageGestureMode.valueOf(prefs.getString(
				gestureModeKey, ViewerSetting.PageGestureMode.SENSITIVE.name()));
	}

	public ViewerSetting.ViewerColorBG getViewerColorBG() {
		return ViewerSetting.ViewerColorBG.valueOf(prefs.getString(colorBgKey,
				ViewerSetting.ViewerColorBG.BLACK.name()));
	}

	public ViewerSetting.ViewerOrientation getViewerOrientation() {
		return ViewerSetting.ViewerOrientation.valueOf(prefs.getString(orientationKey,
				ViewerSetting.ViewerOrientation.SYSTEAM.name()));
	}

	public ViewerSetting.ViewerPageMode getViewerPageMode() {
		return ViewerSetting.ViewerPageMode.valueOf(prefs.getString(pageModeKey,
				ViewerSetting.ViewerPageMode.PAGEER.name()));
	}

	public ViewerSetting.ViewerPagerAnimation getViewerPagerAnimation() {
		return ViewerSetting.ViewerPagerAnimation.valueOf(prefs.getString(pagerAnimationKey,
				ViewerSetting.ViewerPagerAnimation.SLIDER.name()));
	}

	/**
	 * Defaults to true, so system brightness is followed until the user turns it off.
	 */
	public boolean isSystemBright() {
		return prefs.getBoolean(systemBrightKey, true);
	}

	public boolean isVolumeKeyUse() {
		return prefs.getBoolean(volumeKeyUseKey, true);
	}

	public void putBrightness(int brightness) {
		// commit writes to storage synchronously, blocking until the value is stored, and each
		// setter below follows the same pattern.
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(brightKey, brightness);
		editor.commit();
	}

	public void putGestureMode(ViewerSetting.PageGestureMode mode) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(gestureModeKey, mode.name());
		editor.commit();
	}

	public void putSystemBright(boolean equip) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(systemBrightKey, equip);
		editor.commit();
	}

	public void putViewerColorBG(ViewerSetting.ViewerColorBG bg) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(colorBgKey, bg.name());
		editor.commit();
	}

	public void putViewerOrientation(ViewerSetting.ViewerOrientation b) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(orientationKey, b.name());
		editor.commit();
	}

	public void putViewerPageMode(ViewerSetting.ViewerPageMode mode) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pageModeKey, mode.name());
		editor.commit();
	}

	public void putViewerPagerAnimation(ViewerSetting.ViewerPagerAnimation ani) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pagerAnimationKey, ani.name());
		editor.commit();
	}

	public void putVolumeKeyUse(boolean ck) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(volumeKeyUseKey, ck);
		editor.commit();
	}
}
