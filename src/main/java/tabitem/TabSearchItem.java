/*
 * Inflates the tab layout into itself and keeps the title, count and close button. Callers set the
 * text and count, then call selected or firstItem, which fix both the selection state and which
 * extras show.
 */
package tabitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

/**
 * Search tab cell: keyword, hit count and a close button. The first tab (recommendations) shows
 * neither count nor close button.
 */
public class TabSearchItem extends FrameLayout {

    private TextView titleView = null;
    private TextView countView = null;
    private ImageButton closeButton = null;

    public TabSearchItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_tab_search, this, true);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        countView = (TextView) v.findViewById(R.id.tv_count);
        closeButton = (ImageButton) v.findViewById(R.id.ibtn_close);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCount(int count) {
        // A count of 12 shows as "(12)"; there is no range check, so a negative number prints as
        // given.
        countView.setText("(" + count + ")");
    }

    /**
     * The flag drives only the selection state; the count and close button become visible whatever
     * its value.
     */
    public void selected(boolean flag) {
        setSelected(flag);
        countView.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
    }

    /**
     * Handles selection the same way as selected but always hides the count and close button, so a
     * close listener set on this item cannot be reached while it is hidden.
     */
    public void firstItem(boolean flag) {
        setSelected(flag);
        countView.setVisibility(GONE);
        closeButton.setVisibility(GONE);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
