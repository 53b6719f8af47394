/*
 * Maps each category kind to a fixed integer code, with -1 reserved for UNKNOWN; getValue returns
 * that code.
 */
package com.ixvotor.android.harlequin.common.type;

public enum CategoryType {
	UNKNOWN(-1),
	KIND_PROD(0),		/* 단행본 */
	KIND_AUTHOR_PICTURE(1),		/* 그림작가 */
	KIND_AUTHOR_STORY(2),	/* 글작가 */
	KIND_BOOKMARK(3),	/* mystorage */
	;

	public int value;
	CategoryType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
