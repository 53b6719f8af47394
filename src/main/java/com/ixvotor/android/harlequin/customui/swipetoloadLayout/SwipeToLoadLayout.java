/*
 * Keeps one offset that places both children and changes only through setOffset, which caps it at
 * the header height and asks for a new layout. A downward drag moves the content half the finger's
 * distance; on release, or through setRefreshing, the offset settles at either the header height
 * or 0.
 */
package com.ixvotor.android.harlequin.customui.swipetoloadLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixvotor.android.harlequin.R;

import listener.RefreshListener;

/**
 * Holds a header (swipe_refresh_header) above a target (swipe_target); the header hides above
 * the top padding, the target fills the whole layout. Pulling the target down
 * while it is at its top moves both; released past the header height, the header stays shown,
 * the status becomes refreshing (-3) and the listener is told. setRefreshing(false, ...) hides the
 * header again (status 0). While the header shows, pulls are left to the layout around this one.
 */
public class SwipeToLoadLayout extends ViewGroup {
    public static final int STATUS_REFRESHING = -3;
    public static final int STATUS_DEFAULT = 0;

    private View headerView;
    private View targetView;
    private RefreshListener listener;
    private boolean refreshEnabled = true;
    /**
     * Only STATUS_REFRESHING has a meaning here; setStatus may store any value, and
     * setRefreshing(false, ...) resets only from STATUS_REFRESHING.
     */
    private int status = STATUS_DEFAULT;
    private int offset = 0;
    private float downY;
    /**
     * Offset at the moment of ACTION_DOWN, so a drag that starts with the header partly out
     * continues from there.
     */
    private int downOffset;
    private boolean dragging = false;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.swipe_refresh_header);
        targetView = findViewById(R.id.swipe_target);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRefreshing(boolean refreshing, boolean notify) {
        if (refreshing) {
            status = STATUS_REFRESHING;
            // Jumping straight to the header height shows the whole header while refreshing; with
            // notify false, callers can show the state without triggering onRefresh.
            setOffset(headerView.getMeasuredHeight());
            if (notify && listener != null) {
                listener.onRefresh();
            }
        } else if (status == STATUS_REFRESHING) {
            status = STATUS_DEFAULT;
            setOffset(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        // The target is forced to exactly this layout's measured size, whatever its own layout
        // params say.
        targetView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop() + offset;
        // The header's bottom edge sits at paddingTop + offset, so the header is fully out once
        // offset equals its height; the target below ignores padding and moves by offset alone.
        headerView.layout(0, top - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), top);
        targetView.layout(0, offset, targetView.getMeasuredWidth(), offset + targetView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pulls are refused while refreshing, while the target can still scroll toward its top, or
        // while the header is already fully out.
        if (!refreshEnabled || status == STATUS_REFRESHING || targetView.canScrollVertically(-1)
                || offset >= headerView.getMeasuredHeight()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downOffset = offset;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example with a 120 px header: a 300 px drag gives 150, which setOffset caps at
                // 120, so release starts a refresh; a 160 px drag gives only 80 and release sends
                // it back to 0. Moves above the start point floor at 0.
                setOffset((int) Math.max(0, downOffset + (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= headerView.getMeasuredHeight()) {
                    setRefreshing(true, true);
                } else {
                    setOffset(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(int offset) {
        this.offset = Math.min(offset, headerView.getMeasuredHeight());
        requestLayout();
    }
}
