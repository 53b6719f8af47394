/*
 * Turns a single-finger touch stream into drag and fling callbacks. Each gesture keeps a
 * VelocityTracker from down until up or cancel. lastTouchX and lastTouchY hold the point that drag
 * deltas are measured from. The listener must be set before events arrive, because drag and fling
 * call it directly.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single-pointer detector: a move past the touch slop becomes a drag, and a release fast enough
 * becomes a fling. Subclasses choose the pointer through getActiveX/getActiveY.
 */
public class MultiTouchDetector implements GestureDetector2 {
	protected GestureListener listener;
	/**
	 * Package-private so that subclasses in this package can read the last point. It is updated
	 * only on down, during a drag and on up.
	 */
	float lastTouchX;
	float lastTouchY;
	private final float touchSlop;
	private final float minimumVelocity;
	private VelocityTracker velocityTracker;
	private boolean dragging;

	public MultiTouchDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	float getActiveX(MotionEvent event) {
		return event.getX();
	}

	float getActiveY(MotionEvent event) {
		return event.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public void setOnGestureListener(GestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				lastTouchX = getActiveX(event);
				lastTouchY = getActiveY(event);
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				float x = getActiveX(event);
				float y = getActiveY(event);
				float dx = x - lastTouchX;
				float dy = y - lastTouchY;
				if (!dragging) {
					// Until the slop is crossed, the last point stays at the down position, so the
					// distance is measured from where the finger landed. Example with a slop of 24
					// px: moving 15 px right stays idle, and moving on to 30 px starts a drag.
					dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				if (dragging) {
					// The first drag callback includes the whole distance covered before the slop
					// was crossed, such as dx 30 in the example above.
					listener.onDrag(dx, dy);
					lastTouchX = x;
					lastTouchY = y;
					// Moves are added to the tracker only while dragging, so apart from the down
					// event the fling velocity ignores the slop phase.
					if (velocityTracker != null) velocityTracker.addMovement(event);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (dragging && velocityTracker != null) {
					lastTouchX = getActiveX(event);
					lastTouchY = getActiveY(event);
					velocityTracker.addMovement(event);
					// An argument of 1000 gives velocities in pixels per second.
					velocityTracker.computeCurrentVelocity(1000);
					float vX = velocityTracker.getXVelocity();
					float vY = velocityTracker.getYVelocity();
					// The listener gets the velocity of the content, opposite to the finger.
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
						listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
					}
				}
				// fall through: the tracker is released on up as on cancel
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
		}
		return true;
	}
}
