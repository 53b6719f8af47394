/*
 * Implemented by screens that own product rows. Both methods carry the row's subdir and adapter
 * position.
 */
package app.listener.item;

import android.view.View;

/**
 * Tap on a product row (kind, subdir, position) and on its preview button.
 */
public interface ItemActionListener {
	void OnClickListener(View view, int kind, String subdir, int position);

	void OnPreViewClickListener(View view, String subdir, int position);
}
