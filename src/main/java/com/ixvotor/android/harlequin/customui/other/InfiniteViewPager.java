/*
 * A ViewPager whose page changes always animate over 500 ms and whose positions can be shifted so
 * a BannerPagerAdapter appears to wrap. Only the two-argument constructor installs the
 * fixed-duration scroller. setCurrentItem reduces a requested position modulo the adapter count,
 * then adds an offset of getRealCount() * 100. getCurrentItem maps the raw position back modulo
 * getRealCount().
 */
package com.ixvotor.android.harlequin.customui.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.touch.BannerPagerAdapter;

import java.lang.reflect.Field;

public class InfiniteViewPager extends ViewPager {

public InfiniteViewPager(Context context) {
        super(context);
}

public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
}

// Replaces the pager's internal scroller so page changes use a fixed duration.
private void initScroller(){
        try
        {
        	// mScroller is a private field of ViewPager and is reached by reflection. If that
        	// fails, the error is printed and the default scroller stays.
        	Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext()));

        } catch (Exception e)
        {
            e.printStackTrace();
        }
}

public class FixedDurationScroller extends Scroller{

        public FixedDurationScroller(Context context) {
                super(context, new DecelerateInterpolator());
        }

        
        @Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Whatever duration the pager asks for is replaced by 500, so every scroll takes the
			// same time.
			super.startScroll(startX, startY, dx, dy, 500);
		}
}

/**
 * With a real count of 5 the offset is 500. Any other adapter type, or an empty adapter, gets 0.
 */
private int getOffsetAmount() {
    if (getAdapter().getCount() == 0) return 0;

    if (getAdapter() instanceof BannerPagerAdapter) {
        return ((BannerPagerAdapter) getAdapter()).getRealCount() * 100;
    }
    return 0;
}

public void NextPage(boolean smooth) {
	// This calls super directly, so the raw position moves forward by one without the modulo
	// mapping.
	super.setCurrentItem(super.getCurrentItem() + 1, smooth);
}

@Override
public int getCurrentItem() {
    if (getAdapter().getCount() == 0) return super.getCurrentItem();

    int position = super.getCurrentItem();

    if (getAdapter() instanceof BannerPagerAdapter) {
        // With a real count of 5, a raw position of 503 is reported as 3.
        return position % (((BannerPagerAdapter) getAdapter()).getRealCount());
    }
    return super.getCurrentItem();
}

float touchStartX = 0;
float touchStartY = 0;

@Override
public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);
    // After a new adapter is set, the pager jumps without animation to the mapped position of item
    // 0.
    this.setCurrentItem(0);
}

@Override
public void setCurrentItem(int pPosition) {
    setCurrentItem(pPosition, false);
}

@Override
public void setCurrentItem(int pPosition, boolean pSmoothScroll) {
    if (getAdapter() == null || getAdapter().getCount() == 0)
    {
        // With no adapter or no items, the position is passed through unchanged.
        super.setCurrentItem(pPosition, pSmoothScroll);
        return;
    }

    // For a count of 1000 and a real count of 5, position 2 becomes 2 + 500 = 502. getCurrentItem
    // then reports 502 % 5 = 2.
    int virtualPosition = pPosition % getAdapter().getCount();
    virtualPosition += getOffsetAmount();
    super.setCurrentItem(virtualPosition, pSmoothScroll);
}
}
