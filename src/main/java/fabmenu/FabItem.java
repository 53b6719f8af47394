/*
 * Holds what one speed-dial row needs: icons for the normal and pressed states, a label, and, for
 * items with a sub-menu, its choices and the index of the chosen one.
 */
package fabmenu;

import java.util.ArrayList;

/**
 * One speed-dial menu item; getSort_items holds the SortItem rows of its sub-menu.
 */
public class FabItem {
    private int fabItemId;
    private int iconDrawableId;
    private int iconDrawablePressId;
    private String labelString;
    /**
     * Starts at 0, the first sub-menu row.
     */
    private int subItemIndex;
    /**
     * Set on its own; it is not derived from whether sort_items has entries.
     */
    private boolean hasSubItem;
    /**
     * Created once and never replaced, with no setter, so callers fill the list returned by
     * getSort_items; its elements are typed only as Object.
     */
    private ArrayList<Object> sort_items = new ArrayList<Object>();

    public int getFabItemId() {
        return fabItemId;
    }

    public void setFabItemId(int fabItemId) {
        this.fabItemId = fabItemId;
    }

    public int getIconDrawableId() {
        return iconDrawableId;
    }

    public void setIconDrawableId(int iconDrawableId) {
        this.iconDrawableId = iconDrawableId;
    }

    public int getIconDrawablePressId() {
        return iconDrawablePressId;
    }

    public void setIconDrawablePressId(int iconDrawablePressId) {
        this.iconDrawablePressId = iconDrawablePressId;
    }

    public String getLabelString() {
        return labelString;
    }

    public void setLabelString(String labelString) {
        this.labelString = labelString;
    }

    public int getSubItemIndex() {
        return subItemIndex;
    }

    public void setSubItemIndex(int subItemIndex) {
        this.subItemIndex = subItemIndex;
    }

    public boolean hasSubItem() {
        return hasSubItem;
    }

    public void setHasSubItem(boolean hasSubItem) {
        this.hasSubItem = hasSubItem;
    }

    public ArrayList<Object> getSort_items() {
        return sort_items;
    }
}
