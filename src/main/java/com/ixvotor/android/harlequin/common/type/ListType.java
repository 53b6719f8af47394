/*
 * Pairs the grid and list layouts with the integer codes 0 and 1.
 */
package com.ixvotor.android.harlequin.common.type;

public enum ListType {
	GRID(0),
	LIST(1)
	;

	public int value;
	ListType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
