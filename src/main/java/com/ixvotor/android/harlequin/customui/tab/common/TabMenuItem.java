/*
 * Holds the state of one tab: its view type as a MENU_TYPE ordinal (HOME by default), a key used
 * for lookup, a keyword shown as the title, a selection flag and a count. TabMenu and
 * TabMenuAdapter read and change these fields on the shared list items.
 */
package com.ixvotor.android.harlequin.customui.tab.common;

public class TabMenuItem {
    /**
     * Stored types are ordinals, so SEARCH is 0 and HOME is 1; reordering these constants changes
     * the meaning of stored values.
     */
    public enum MENU_TYPE {
        SEARCH,
        HOME
    }

    private int itemType = MENU_TYPE.HOME.ordinal();
    private int index = 0;
    /**
     * key identifies a tab in lookups, moves and removals, while keyword is the text the adapter
     * shows as its title.
     */
    private String key = "";
    private String keyword = "";
    /**
     * Several tabs can have this flag set at once; TabMenu treats the first flagged one as
     * selected.
     */
    private boolean selected = false;
    private int count = 0;
    private int x = 0;
    private int width = 0;

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public int getItem_Type() {
        return itemType;
    }

    public int getWidth() { return width; }

    public int getX() { return x; }

    public String getKey() {
        return key;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsSelected(boolean value) {
        selected = value;
    }

    public void setItem_Type(int type) {
        itemType = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }
}
