package com.ixvotor.android.harlequin.viewer.utils;

// 가로 세로 모드
public enum ViewerSetting$ViewerOrientation {
	SYSTEAM(0) ,LANDSCAPE(1) , PORTRAIT(2);
	
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	int _value;
	
	ViewerSetting$ViewerOrientation(int value){
		_value = value;
	}
}
