/*
 * Binds the list shared with TabMenu to two tab views. Home tabs take an equal share of the
 * display width. Search tabs wrap their content and show a count and a close button. A close click
 * removes the item at once. RemoveHandler then selects a neighbour 500 ms later and calls the
 * TabMenuRemoveListener, which TabMenu uses to notify its own listener.
 */
package com.ixvotor.android.harlequin.customui.tab.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.tab.event.TabMenuRemoveListener;
import tabitem.TabSearchItem;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.home.tab.TabHomeItem;

import java.util.ArrayList;

public class TabMenuAdapter extends RecyclerView.Adapter<TabMenuAdapter.BaseViewHolder> {

    private Context context = null;
    /**
     * The same list object that TabMenu edits, so item counts and contents always reflect
     * TabMenu's changes.
     */
    private ArrayList<TabMenuItem> items = null;
    private TabMenuRemoveListener listener = null;

    /**
     * Wraps a TabHomeItem view; the cast means this holder is only built for views created as
     * TabHomeItem in onCreateViewHolder.
     */
    public class HomeViewHolder extends BaseViewHolder {
        TabHomeItem homeView = null;

        public HomeViewHolder(View itemView) {
            super(itemView);
            homeView = (TabHomeItem)itemView;
        }
    }

    public class CustomViewHolder extends BaseViewHolder {
        TabSearchItem customView = null;

        public CustomViewHolder(View itemView) {
            super(itemView);
            customView = (TabSearchItem)itemView;
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder
    {
        public BaseViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public TabMenuAdapter(Context context, ArrayList<TabMenuItem> items,
                          TabMenuRemoveListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        // The item type is stored as a MENU_TYPE ordinal, which onCreateViewHolder and
        // onBindViewHolder compare against HOME's ordinal.
        return items.get(position).getItem_Type();
    }

    public TabMenuItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Display width minus twice the horizontal margin, shared by all items; 1080 px with a 24 px
     * margin and 4 items gives (1080 - 48) / 4 = 258. A zero item count throws
     * ArithmeticException, which the catch turns into WRAP_CONTENT.
     */
    private int computeItemWidth() {

        int result;

        try{
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int value = context.getResources().getDimensionPixelOffset(R.dimen.header_tab_margin_horizontal)*2;
            result = (metrics.widthPixels - value) / getItemCount();
        }catch(Exception e){
            e.printStackTrace();
            result = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return result;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder result;

        // Any type other than HOME's ordinal gets a search tab view.
        if(viewType == TabMenuItem.MENU_TYPE.HOME.ordinal()) {
            TabHomeItem item = new TabHomeItem(parent.getContext(), null);
            // Width is computed when the view is created, from the item count at that moment.
            item.setLayoutParams(new FrameLayout.LayoutParams(computeItemWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            result = new HomeViewHolder(item);
        }else{
            TabSearchItem item = new TabSearchItem(parent.getContext(), null);
            item.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            result = new CustomViewHolder(item);
        }

        return result;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        final TabMenuItem item = items.get(position);

        if(holder.getItemViewType() == TabMenuItem.MENU_TYPE.HOME.ordinal()) {
            TabHomeItem itemView = ((HomeViewHolder)holder).homeView;
            itemView.setTitle(item.getKeyword());
            itemView.selected(item.isSelected());

        }else{
            TabSearchItem itemView = ((CustomViewHolder)holder).customView;
            itemView.setTitle(item.getKeyword());
            itemView.setCount(item.getCount());

            // The search tab at position 0 gets firstItem with its selection flag instead of
            // selected.
            if(position == 0) itemView.firstItem(item.isSelected());
            else itemView.selected(item.isSelected());

            itemView.setCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try{
                        // Removes at the holder's current position. If that index no longer
                        // exists, the click is dropped.
                        int position = holder.getAdapterPosition();
                        String key = items.get(position).getKey();

                        // The item leaves the list before the delay, so RemoveHandler sees the
                        // list without it; the key is kept on the clicked view's tag for that
                        // later report.
                        items.remove(position);
                        notifyItemRemoved(position);


                        v.setTag(key);
                        Handler handler = new RemoveHandler(position, v);
                        handler.sendEmptyMessageDelayed(0, 500);

                    }catch(IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * After 500 ms, selects the tab that moved into the removed position, or the last tab when
     * that position is past the end. For example, removing index 3 of 4 selects index 2. It then
     * passes the view, key and that tab to the listener.
     */
    private class RemoveHandler extends Handler {
        int position = 0;
        View view = null;

        public RemoveHandler(int i, View v) {
            position = i;
            view = v;
        }

        @Override
        public void handleMessage(Message msg) {

            int target = position;
            if(target < items.size()) {
                items.get(target).setIsSelected(true);
                notifyItemChanged(target);
            }else{
                target = items.size()-1;
                items.get(target).setIsSelected(true);
                notifyItemChanged(target);
            }

            // The listener receives the clicked close button view, the removed key read from its
            // tag, and the tab that was just selected.
            listener.OnRemove(view, view.getTag().toString(), items.get(target));
        }
    }
}
