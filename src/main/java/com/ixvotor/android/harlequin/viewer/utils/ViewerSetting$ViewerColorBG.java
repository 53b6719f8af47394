package com.ixvotor.android.harlequin.viewer.utils;

// 뷰어 배경색상
public enum ViewerSetting$ViewerColorBG {
	BLACK(0) , WHITE(1);
	
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	int _value;
	
	ViewerSetting$ViewerColorBG(int value){
		_value = value;
	}
}
