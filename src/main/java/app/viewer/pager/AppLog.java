/*
 * Extends ViewPager with one switch, enableSwipe, that both touch hooks check before handing
 * events to the pager, so paging from code still works while touch paging is off.
 */
package app.viewer.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose dragging can be turned off with setEnableSwipe(false).
 */
public class AppLog extends ViewPager {

	protected boolean enableSwipe = true;

	public AppLog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableSwipe(boolean enableSwipe) {
		this.enableSwipe = enableSwipe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits, so while swipe is off the pager never sees the gesture and child views
		// keep every touch.
		return enableSwipe && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableSwipe && super.onTouchEvent(ev);
	}
}
