/*
 * Tracks which finger drives the gesture on API levels that report several pointers, so the base
 * detector reads one consistent pointer. onTouchEvent updates the active pointer id, turns it into
 * an index, then hands the event to the superclass. getActiveX and getActiveY read that index and
 * fall back to the event's default coordinates if the lookup throws.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import touch.PointerUtil;

@TargetApi(5)
public class EclairMultiTouchDetector extends MultiTouchDetector {
	private int activePointerIndex = 0;
	private int activePointerId = -1;
	
	public EclairMultiTouchDetector(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent event) {
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	@Override
	float getActiveY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activePointerId = -1;
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				// When the active finger lifts, the other of pointer indexes 0 and 1 takes over.
				// lastTouch is reset to its position so the next drag delta does not jump.
				int pointerIndex = PointerUtil.getPointerIndex(event.getAction());
				if (event.getPointerId(pointerIndex) == activePointerId) {
					// The active pointer went up; switch to the other one
					int newIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = event.getPointerId(newIndex);
					lastTouchX = event.getX(newIndex);
					lastTouchY = event.getY(newIndex);
				}
				break;
			}
		}
		// findPointerIndex returns -1 for an id that is absent from this event. The coordinate
		// getters then throw, and the catch blocks above fall back to event.getX() and
		// event.getY().
		activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
		return super.onTouchEvent(event);
	}
}
