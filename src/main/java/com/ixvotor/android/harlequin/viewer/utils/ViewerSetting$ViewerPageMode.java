package com.ixvotor.android.harlequin.viewer.utils;

public enum ViewerSetting$ViewerPageMode {	
	PAGEER(0),LIST(1);
	
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	int _value;
	
	ViewerSetting$ViewerPageMode(int value){
		_value = value;
	}
}
