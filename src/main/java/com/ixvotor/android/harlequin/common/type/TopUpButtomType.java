/*
 * Four plain constants for default and selected button locations, with no values attached.
 */
package com.ixvotor.android.harlequin.common.type;

public enum TopUpButtomType {
	DEFAULT_LOCATION_01,
	DEFAULT_LOCATION_02,
	SELECTED_LOCATION_01,
	SELECTED_LOCATION_02
}
