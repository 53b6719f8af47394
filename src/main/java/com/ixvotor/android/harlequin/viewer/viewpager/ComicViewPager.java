/*
 * Turns touch input into page turns on the hosting ComicViewerActivity and maps item positions so
 * the pager runs in reverse. dispatchTouchEvent measures swipe velocity with a VelocityTracker
 * and, on tablets, reads short taps by screen third. When enableSwipe is false,
 * onInterceptTouchEvent feeds events to a GestureDetector whose fling callback calls onSwipeLeft
 * and onSwipeRight. The position conversion relies on setTotalCount having been called, and the
 * context must be a ComicViewerActivity.
 */
package com.ixvotor.android.harlequin.viewer.viewpager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.ixvotor.android.harlequin.viewer.ComicViewerActivity;

import app.util.ScreenSize;
import app.util.AppUtils;

import app.viewer.pager.AppLog;

public class ComicViewPager extends AppLog {

	/**
	 * Page count used to mirror positions, set through setTotalCount.
	 */
	private int totalCount;

	/**
	 * Starts as width <= height and is updated in onConfigurationChanged, and it decides whether
	 * vertical velocity is ignored.
	 */
	private boolean isPortrait = true;

	private Context context;
	

	private GestureDetector gestureDetector;

	public ComicViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		this.gestureDetector = new GestureDetector(context, new SwipeGestureListener());

		ScreenSize screenSize = new ScreenSize(this.context);
		if (screenSize.getWidth() > screenSize.getHeight()) {
			this.isPortrait = false;
		} else {
			this.isPortrait = true;
		}
	}

	/**
	 * Velocities from the last ACTION_MOVE, in pixels per millisecond; ACTION_UP uses these values
	 * rather than computing new ones.
	 */
	float velocityX = 0;
	float velocityY = 0;
	private float downX, upX;
	private VelocityTracker velocityTracker;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
		case MotionEvent.ACTION_CANCEL:
			if(velocityTracker != null){
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			velocityX = 0;
			velocityY = 0;
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}else{
				velocityTracker.clear();
			}
			velocityTracker.addMovement(ev);
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if(velocityTracker == null) break;
			velocityTracker.addMovement(ev);
			// A unit of 1 gives pixels per millisecond, which is the scale of the 0.4 and 1.0
			// thresholds used on ACTION_UP.
			velocityTracker.computeCurrentVelocity(1);
			velocityX = velocityTracker.getXVelocity();
			velocityY = velocityTracker.getYVelocity();
			
			// Zeroing vertical velocity means a diagonal drag in portrait or on a tablet still
			// passes the |velocityY| < 1.0 check.
			if(isPortrait || AppUtils.isTablet(context))velocityY = 0;
			
			break;
		case MotionEvent.ACTION_UP:
			if(velocityTracker != null) velocityTracker.addMovement(ev);
			
			upX = ev.getX();
			float deltaX = downX - upX;
			
			if(velocityTracker != null){
				velocityTracker.recycle();
				velocityTracker = null;
			}
			// A leftward fling (negative velocity) turns to the next page and a rightward one to
			// the previous page, unless the current photo is expanded.
			if(Math.abs(velocityX) > 0.4f && Math.abs(velocityY) < 1.0f && !((ComicViewerActivity)context).isCurrentPhotoView_Expand()){
				if(velocityX < 0){
					((ComicViewerActivity)context).nextPage();
				}else if(velocityX > 0){
					((ComicViewerActivity)context).prevPage();
				}
				// Returning here skips super, so the pager never sees the end of a gesture it has
				// already handled as a page turn.
				return false;
			}
			
			// On tablets a tap on the left third goes back, the right third forward, the middle toggles the controls
			if(AppUtils.isTablet(context) && Math.abs(deltaX) < 80.0f){
				int width = new ScreenSize(context).getWidth()/3;
				// For example, with a width of 1200 the third is 400: upX 300 goes back, 900 goes
				// forward, and 500 toggles the controls.
				if(width > upX){
					((ComicViewerActivity)context).prevPage();
				}else if(width*2 < upX){
					((ComicViewerActivity)context).nextPage();
				}else{
					((ComicViewerActivity)context).toggleControl();
				}
				
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

			// A fling only turns pages when enableSwipe is false, and onSwipeLeft and onSwipeRight
			// check the same flag.
			if(enableSwipe){
				return false;
			}
			try {
				float deltaY = event2.getY() - event1.getY();
				float deltaX = event2.getX() - event1.getX();
				
				// The fling must be mostly horizontal and exceed 100 px in distance and 100 in
				// velocity; a positive deltaX (finger moving right) goes to the previous page.
				if(Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 100.0f && Math.abs(velocityX) > 100.0f) {
					
					if(deltaX > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	// Items are laid out in reverse order, with two pages per item in landscape on tablets
	@Override
	public int getCurrentItem() {
		int position = super.getCurrentItem();
		
		int dbSize = AppUtils.isLandscape(context) && AppUtils.isTablet(context) ? 2 : 1;
		
		
		// Mirrors the index across N = round(totalCount/dbSize) items: totalCount 10 with dbSize 1
		// maps 0 to 9, and totalCount 9 with dbSize 2 maps 0 to 4. Applying the mapping twice
		// gives back the original index.
		int convertPosition = (int) ((float)totalCount/dbSize + 0.5f - position - 1);
		
		
		return convertPosition;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Other orientation values leave isPortrait as it was.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			isPortrait = true;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			isPortrait = false;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With swipes off, the detector sees every event but the pager never intercepts, so
		// children keep receiving touches.
		if(!enableSwipe){
			gestureDetector.onTouchEvent(event);
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	public void onSwipeLeft() {
		if(!enableSwipe)
			((ComicViewerActivity)context).nextPage();
	}

	public void onSwipeRight() {
		if(!enableSwipe)
			((ComicViewerActivity)context).prevPage();
	}

	@Override
	public void setCurrentItem(int item) {
		// Defaults to an immediate jump with no animation.
		setCurrentItem(item, false);
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		
		int dbSize = AppUtils.isLandscape(context) && AppUtils.isTablet(context) ? 2 : 1;
		// Uses the same formula as getCurrentItem, so a position read from it can be passed back
		// here unchanged.
		int convertItem = (int) ((float)totalCount/dbSize + 0.5f - item - 1);
		
		super.setCurrentItem(convertItem, smoothScroll);
	}
}
