/*
 * Groups the viewer's option enums; each constant stores an int code in _value, which nothing here
 * reads.
 */
package com.ixvotor.android.harlequin.viewer.utils;

public class ViewerSetting {
	// 얼마나 민감하게 roll을 할것인가.. 아니면 좌우로만
	public enum PageGestureMode {	
		/**
		 * Codes are not positions: SENSITIVE has ordinal 1 but code 11, so ordinal() and _value
		 * differ for it.
		 */
		NOMAL(0),SENSITIVE(11);
		
		@SuppressWarnings({"unused", "FieldCanBeLocal"})
		int _value;
		
		PageGestureMode(int value){
			_value = value;
		}
		
	}

	// 뷰어 배경색상
	public enum ViewerColorBG {
		BLACK(0) , WHITE(1);
		
		@SuppressWarnings({"unused", "FieldCanBeLocal"})
		int _value;
		
		ViewerColorBG(int value){
			_value = value;
		}
	}

	// 가로 세로 모드
	public enum ViewerOrientation {
		SYSTEAM(0) ,LANDSCAPE(1) , PORTRAIT(2);
		
		@SuppressWarnings({"unused", "FieldCanBeLocal"})
		int _value;
		
		ViewerOrientation(int value){
			_value = value;
		}
	}

	public enum ViewerPageMode {	
		PAGEER(0),LIST(1);
		
		@SuppressWarnings({"unused", "FieldCanBeLocal"})
		int _value;
		
		ViewerPageMode(int value){
			_value = value;
		}
	}

	public enum ViewerPagerAnimation {	
		SLIDER(0),NOTEFFECT(1);
		
		@SuppressWarnings({"unused", "FieldCanBeLocal"})
		int _value;
		
		ViewerPagerAnimation(int value){
			_value = value;
		}
		
	}
}
