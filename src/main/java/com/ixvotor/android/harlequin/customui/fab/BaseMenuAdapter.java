/*
 * Supplies the speed-dial menu: on every rebuild FloatingActionButton asks getItemCount, then
 * createItemInfo for each position; the other hooks have defaults a subclass may override.
 */
package com.ixvotor.android.harlequin.customui.fab;

import android.content.Context;

/**
 * Data source of the speed-dial menu of FloatingActionButton.
 */
public abstract class BaseMenuAdapter {

    public BaseMenuAdapter() {
    }

    /**
     * When false, rows are built without a click listener, so onItemClick is never reached.
     */
    protected boolean isClickable() {
        return true;
    }

    /**
     * When true, a 1-pixel divider goes between rows, never before the first.
     */
    protected boolean isDividerVisible() {
        return false;
    }

    protected int getItemType(int position) {
        return 0;
    }

    protected abstract int getItemCount();

    protected abstract ItemInfo createItemInfo(Context context, int position);

    /**
     * Called when a menu row is tapped.
     */
    protected boolean onItemClick(int position) {
        return false;
    }

    public static class ItemInfo {
        public int iconDrawableId;
        public int iconDrawablePressId;
        public CharSequence labelString;
    }
}
