// Stands in for an ObservableScrollView-library NestedScrollView (the served 1.6.0 has none): an
// androidx NestedScrollView reporting scrolls and touches to ObservableScrollViewCallbacks the way
// the library's ObservableScrollView does.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

public class ObservableNestedScrollView extends NestedScrollView implements Scrollable {
    private ObservableScrollViewCallbacks callbacks;
    private ScrollState scrollState;
    /**
     * Not kept across a saved instance state here, unlike the library's ObservableScrollView,
     * which saves and restores its scroll positions.
     */
    private int prevScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks == null) return;
        callbacks.onScrollChanged(t, firstScroll, dragging);
        firstScroll = false;
        if (prevScrollY < t) scrollState = ScrollState.UP;
        else if (t < prevScrollY) scrollState = ScrollState.DOWN;
        prevScrollY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                callbacks.onUpOrCancelMotionEvent(scrollState);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    /** No caller hands touches on to a parent, so none is kept. */
    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
    }

    @Override
    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }
}
