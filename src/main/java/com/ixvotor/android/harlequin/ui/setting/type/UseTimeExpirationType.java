/*
 * Five use-time expiration options, each carrying an integer code from 0 to 4.
 */
package com.ixvotor.android.harlequin.ui.setting.type;

public enum UseTimeExpirationType {

	NO(0),
	THIRTY(1),
	SEVEN(2),
	ONE(3),
	ALWAYS(4);

	public int value;
	UseTimeExpirationType(int val){
		this.value = val;
	}

	public int getValue() {
		return this.value;
	}

}
