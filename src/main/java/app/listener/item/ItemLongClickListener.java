/*
 * A single callback that carries the row and the menu choice together, so one handler can serve
 * every history tab.
 */
package app.listener.item;

import com.ixvotor.android.harlequin.customui.tab.TabHistory;

/**
 * Long-press menu choice on a history row: kind, tab, row position and the menu row chosen.
 */
public interface ItemLongClickListener {
	void OnLongClickListener(int kind, TabHistory.TAB_HISTORY_INDEX tab, int position, int dialogIndex);
}
