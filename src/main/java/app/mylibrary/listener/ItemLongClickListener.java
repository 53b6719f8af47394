/*
 * Callback for a long press on a library item, with its series and bookshelf ids.
 */
package app.mylibrary.listener;

import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemType;

public interface ItemLongClickListener {
     void OnLongClickListener(int pos, ItemType itemType, int seriesId, int bookshelfId);
}
