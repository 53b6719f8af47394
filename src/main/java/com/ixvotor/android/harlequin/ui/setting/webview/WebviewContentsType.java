/*
 * Content kinds for the web view screens, sent as the int "WCT" extra and matched by getValue;
 * codes run 0 to 8 and 10 to 12.
 */
package com.ixvotor.android.harlequin.ui.setting.webview;

public enum WebviewContentsType {
	NOTICE(0), 
	FAQ(1), 
	INQUIRY(2), 
	AGREEMENT(3), 
	PERSONAL_INFO(4), 
	YOUTH(5), 
	NORRATIX(6), 
	PHONE_CTF(7),
	IPIN(8),
	PERSONAL_INFO_JOIN(10),
	MARKETING_USER_INFO_RECEIVE(11),
	PERSONAL_USE_DETAILS(12),
	;

	public int value;
	WebviewContentsType(int val){
		this.value = val;
	}

	public int getValue() {
		return this.value;
	}
	
}
