/*
 * Adds a fixed bottom gap under every permission list row except the last. The gap size is read
 * once, at construction, from a dimension resource.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;

public class PermissionItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    private int bottomMargin = 0;

    public PermissionItemDecoration(Context context) {
        this.context = context;
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.permission_popup_item_margin_bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // With 4 items, positions 0 to 2 get bottomMargin and position 3 gets 0, so there is no
        // trailing gap under the list.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == state.getItemCount() - 1) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = bottomMargin;
        }
    }
}
