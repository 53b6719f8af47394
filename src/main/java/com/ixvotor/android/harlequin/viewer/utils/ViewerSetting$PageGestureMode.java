package com.ixvotor.android.harlequin.viewer.utils;

// 얼마나 민감하게 roll을 할것인가.. 아니면 좌우로만
public enum ViewerSetting$PageGestureMode {	
	NOMAL(0),SENSITIVE(11);
	
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	int _value;
	
	ViewerSetting$PageGestureMode(int value){
		_value = value;
	}
	
}
