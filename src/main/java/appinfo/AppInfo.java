/*
 * Holds an app's icon, name, label and package name as a plain mutable object, set by the
 * constructor or setters and read back without checks.
 */
package appinfo;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private Drawable icon;
	private CharSequence appName;
	private CharSequence label;
	private String packageName;

	/**
	 * Stores the given references as they are, so the Drawable is shared with the caller.
	 */
	public AppInfo(Drawable icon, CharSequence appName, CharSequence label, String packageName) {
		this.icon = icon;
		this.appName = appName;
		this.label = label;
		this.packageName = packageName;
	}

	public CharSequence getAppName() {
		return appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public CharSequence getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAppName(CharSequence appName) {
		this.appName = appName;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setLabel(CharSequence label) {
		this.label = label;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
