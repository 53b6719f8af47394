/*
 * A two-state on/off value for a section, with no extra data.
 */
package com.ixvotor.android.harlequin.ui.mylibrary.type;

public enum SectionType {
    ON,
    OFF,
}
