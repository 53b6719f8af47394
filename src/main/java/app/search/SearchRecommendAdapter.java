/*
 * A RecyclerView adapter that shows a list of strings as numbered rows. onCreateViewHolder
 * inflates a tablet or phone row layout, chosen by AppUtils.isTablet on the stored context.
 * onBindViewHolder fills the row's number and text. Every row's base layout shares one click
 * listener and is tagged with its string, so the listener can read the tapped item from the view's
 * tag.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;

import app.util.AppUtils;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.ViewHolder> {

    private View.OnClickListener clickListener = null;
    private Context context = null;
    private ArrayList<String> items = null;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_base = null;
        public TextView tv_order = null;
        public TextView tv_title = null;

        public ViewHolder(View v) {
            super(v);

            ll_base = (LinearLayout) v.findViewById(R.id.ll_base);
            tv_order = (TextView) v.findViewById(R.id.tv_order);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
        }

    } // class ViewHolder

    /**
     * Keeps the caller's list itself, so changes to that list show up here once the adapter is
     * notified.
     */
    public SearchRecommendAdapter(Context context, ArrayList<String> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder ViewHolder, int position) {
        // Row numbers are 1-based: position 0 shows "1".
        ViewHolder.tv_order.setText((position + 1) + "");
        ViewHolder.tv_title.setText(this.items.get(position));
        // The tag carries the item text to the shared click listener.
        ViewHolder.ll_base.setTag(this.items.get(position));

        ViewHolder.ll_base.setOnClickListener(this.clickListener);
    }

    @Override
    public SearchRecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (AppUtils.isTablet(this.context)) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_recommend_tablet, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_recommend, viewGroup, false);
        }
        return new SearchRecommendAdapter.ViewHolder(view);
    }
}
