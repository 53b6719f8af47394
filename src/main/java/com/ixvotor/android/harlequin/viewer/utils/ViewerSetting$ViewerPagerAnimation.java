package com.ixvotor.android.harlequin.viewer.utils;

public enum ViewerSetting$ViewerPagerAnimation {	
	SLIDER(0),NOTEFFECT(1);
	
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	int _value;
	
	ViewerSetting$ViewerPagerAnimation(int value){
		_value = value;
	}
	
}
