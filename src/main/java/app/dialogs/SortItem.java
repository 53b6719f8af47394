/*
 * Holds a sort option for Realm queries: a title, two field names, each with a Sort direction,
 * plus an index and a kind. searchSortItem picks one option out of a list by its index.
 */
package app.dialogs;

import io.realm.Sort;

import java.util.ArrayList;

public class SortItem {
    public String Title;
    public String Sort1;
    public Sort order1;
    public String Sort2;
    public Sort order2;

    public int index;
    public int kind;

    /**
     * Compares each item's index, not its kind, with nKind and returns the first match. With no
     * match it returns the first element. For example, indexes 0, 1, 2 searched with 5 return the
     * index-0 item. The list must not be empty, because get(0) runs first.
     */
    public static SortItem searchSortItem(ArrayList<SortItem> selectedSortItems, int nKind) {
        SortItem res = selectedSortItems.get(0);
        for (int i = 0; i < selectedSortItems.size(); i++) {
            SortItem item = selectedSortItems.get(i);
            if (item.getIndex() == nKind) {
                res = selectedSortItems.get(i);
                break;
            }
        }
        return res;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int pos) {
        index = pos;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public Sort getOrder1() {
        return order1;
    }

    public void setOrder1(Sort order1) {
        this.order1 = order1;
    }

    public Sort getOrder2() {
        return order2;
    }

    public void setOrder2(Sort order2) {
        this.order2 = order2;
    }

    public String getSort1() {
        return Sort1;
    }

    public void setSort1(String sort1) {
        Sort1 = sort1;
    }

    public String getSort2() {
        return Sort2;
    }

    public void setSort2(String sort2) {
        Sort2 = sort2;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }
}
