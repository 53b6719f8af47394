/*
 * A horizontally scrolling tab strip that shares one list of TabMenuItem with TabMenuAdapter, so a
 * tab is changed by editing that list and then notifying the adapter. Selection is a flag on each
 * item, and selectedPosition reads the first flagged index. Taps on an unselected tab, append,
 * selButton, insert and the adapter's remove callback change those flags, center the chosen tab
 * and report to the TabMenuEventListener. That listener is called without a check, so setListener
 * must run before any of these paths. insert delays its list change through PendingChangeHandler
 * until scrolling has stopped.
 */
package com.ixvotor.android.harlequin.customui.tab.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tab.event.TabMenuEventListener;
import app.tab.event.TabMenuRemoveListener;
import app.util.ScreenSize;

import java.util.ArrayList;

public class TabMenu extends RecyclerView {

    /**
     * The adapter holds this same list object and reads it directly, so every change here only
     * shows after an adapter notify call.
     */
    private ArrayList<TabMenuItem> items = new ArrayList<>();

    private TabMenuAdapter adapter = null;

    private TabMenuEventListener listener = null;

    /**
     * Lets the anonymous remove listener reach this view, since inside that listener `this` is the
     * listener.
     */
    private TabMenu self = null;

    public TabMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        self = this;

        this.setHasFixedSize(true);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        this.setLayoutManager(layoutManager);

        // Adapter
        adapter = new TabMenuAdapter(getContext(), items, new TabMenuRemoveListener() {

            @Override
            public void OnRemove(View view, String key, TabMenuItem remove) {
                listener.OnRemove(view, key);
                listener.OnSelected(null, remove);

                int position = selectedPosition();
                if(position == adapter.getItemCount()-1) {
                    RecyclerView.ViewHolder holder = self.findViewHolderForAdapterPosition(position);
                    View itemView = holder.itemView;
                    scrollToCenter(itemView);
                }
            }
        });

        this.setAdapter(adapter);

        setupTouchListener();
    }

    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIsSelected(false);
        }
    }

    private int indexOfKey(String key) {
        int result = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals(key)) {
                result = i; break;
            }
        }
        return result;
    }

    /**
     * Animates a value from 0 to px over 500 ms and scrolls by the change since the previous
     * frame, so the steps add up to px; for example values 0, 120, 300 give scrolls of 120 and
     * 180, and a negative px scrolls left.
     */
    private void animateScrollBy(int px) {
        ValueAnimator animator = ValueAnimator.ofInt(px);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int scroll = value - lastValue;
                lastValue = value;
                scrollBy(scroll, 0);
            }
        });
        animator.start();
    }

    private void scrollToCenter(View itemView) {
        ScreenSize size = new ScreenSize(getContext());

        int[] xy = new int[2];
        itemView.getLocationOnScreen(xy);
        int w = itemView.getMeasuredWidth();
        // Distance from the item's center to half of ScreenSize's width; an item at x 900 with
        // width 200 and a width of 1080 gives 1000 - 540 = 460 px to scroll right.
        int v = (xy[0] + w / 2) - (size.getWidth() / 2);
        animateScrollBy(v);
    }

    private void setupTouchListener() {

        // Only a completed single tap makes this detector report true, so the strip intercepts on
        // tap-up and leaves drags and long presses to normal handling.
        final GestureDetector mGestureDetector
                = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = findChildViewUnder(e.getX(), e.getY());
            }
        });

        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mGestureDetector.onTouchEvent(e)) {
                    int position = getChildAdapterPosition(childView);
                    // Returning false passes the event through when the tapped view has no adapter
                    // position, for example while a layout change is pending.
                    if (position == RecyclerView.NO_POSITION) return false;
                    TabMenuItem item = items.get(position);
                    // A tap on the tab that is already selected is not intercepted, so the tab
                    // view itself still receives it.
                    if(item.isSelected()) return false;
                    setSelectedItem(position, childView);
                    return true;
                }
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) { }
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
        });
    }

    /**
     * Only the first flagged index is cleared (index 0 when none is flagged); then the whole list
     * is redrawn, the tapped view is centered and the listener gets the new tab.
     */
    private void setSelectedItem(int position, View childView) {
        int selected = selectedPosition();
        items.get(selected).setIsSelected(false);
        items.get(position).setIsSelected(true);
        getAdapter().notifyDataSetChanged();
        scrollToCenter(childView);
        listener.OnSelected(null, items.get(position));
    }

    /**
     * 탭 추가.
     * @param TabMenuItem
     */
    public void add(TabMenuItem TabMenuItem) {
        items.add(TabMenuItem);
    }

    /**
     * 탭 추가.
     * @param item
     */
    public void append(TabMenuItem item) {
        // All flags are cleared first, so afterwards only the matched tab, or the new item's own
        // flag, decides what is selected.
        clearSelection();

        // The new item's keyword is looked up against the keys of existing tabs; a match reselects
        // that tab instead of adding a copy.
        int index = indexOfKey(item.getKeyword());
        if(index != -1) {
            smoothScrollToPosition(index);
            items.get(index).setIsSelected(true);
            adapter.notifyDataSetChanged();
        }else{
            items.add(item);
            adapter.notifyDataSetChanged();

            int selected = size()-1;

            int h = computeHorizontalScrollRange();
            int v = computeHorizontalScrollOffset();
            // Remaining scroll distance to the right: with range 6000 and offset 800, w is 5200,
            // which is over 5000 and uses smoothScrollToPosition; shorter distances use the 500 ms
            // animation.
            int w = h - v;

            if(w > 5000) smoothScrollToPosition(selected);
            else animateScrollBy(w);
        }
    }


    public TabMenuItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Scrolls to the start, then posts to PendingChangeHandler after 100 ms. A new key posts
     * message 0 to insert at position; an existing key at index above 0 posts message 1 to move it
     * to slot 1; an existing key at index 0 only scrolls.
     */
    public void insert(int position, final TabMenuItem item) {
        int index = indexOfKey(item.getKeyword());
        int selected = selectedPosition();
        smoothScrollToPosition(0);
        if(index != -1) {
            if(index > 0) {
                Handler handler = new PendingChangeHandler(index, selected, item);
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }else {
            Handler handler = new PendingChangeHandler(position, selected, item);
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the list without notifying the adapter.
     */
    public void removeAll() {
        items.clear();
    }

    public void selButton(int position) {
        clearSelection();
        items.get(position).setIsSelected(true);
        adapter.notifyDataSetChanged();
        listener.OnSelected(null, items.get(position));
    }

    /**
     * Returns the first selected index, or 0 when nothing is selected or the list is empty.
     */
    public int selectedPosition() {
        int result = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                result = i;
                break;
            }
        }
        return result;
    }

    public void setListener(TabMenuEventListener listener) {
        this.listener = listener;
    }

    public int size() {
        return items.size();
    }

    /**
     * Handles a short chain of messages on its own. Messages 0 and 1 re-post themselves every 100
     * ms until the strip is idle, then change flags and post 2 or 3, which change the list and
     * call the listener. index and selectedIndex are fixed when the handler is built.
     */
    private class PendingChangeHandler extends Handler {
        int index = 0;
        int selectedIndex = 0;
        TabMenuItem item = null;

        public PendingChangeHandler(int i, int s, TabMenuItem ci) {
            index = i;
            selectedIndex = s;
            item = ci;
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                if(getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    // Only the old selection is cleared here; the inserted item keeps whatever
                    // flag it was created with.
                    items.get(selectedIndex).setIsSelected(false);
                    adapter.notifyDataSetChanged();
                    sendEmptyMessageDelayed(2, 100);
                }else{
                    sendEmptyMessageDelayed(msg.what, 100);
                }
            }else if(msg.what == 1) {
                if(getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    items.get(selectedIndex).setIsSelected(false);
                    items.get(index).setIsSelected(true);
                    adapter.notifyDataSetChanged();
                    sendEmptyMessageDelayed(3, 100);
                }else{
                    sendEmptyMessageDelayed(msg.what, 100);
                }
            }else if(msg.what == 2) {
                items.add(index, item);
                adapter.notifyItemInserted(index);
                listener.OnInsert(null, item);
                listener.OnSelected(null, item);

            }else if(msg.what == 3) {

                // Moves the tab from index to slot 1 and reports its key with the key that was in
                // slot 1; for example [A,B,C,D] with index 3 becomes [A,D,B,C] and reports D's and
                // B's keys.
                String key = items.get(1).getKey();
                items.remove(index);
                items.add(1, item);
                adapter.notifyItemMoved(index, 1);

                listener.OnMove(null, item.getKey(), key);
                listener.OnSelected(null, item);

            }else if(msg.what == 4) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
