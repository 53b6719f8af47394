/*
 * Callback that SelectDialog rows invoke when a row is tapped.
 */
package app.dialogs;

import android.view.View;

public interface ItemClickListener {
	abstract void OnClickListener(View item, View view, int subId, int index);
}
