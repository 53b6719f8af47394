/*
 * Callback for a tap on a library item view, with its name and bookshelf id.
 */
package app.mylibrary.listener;

import android.view.View;

public interface ItemViewClickListener {
    void OnClickListener(View v, int pos, String name, int bookshelfId);
}
