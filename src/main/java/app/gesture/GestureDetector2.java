/*
 * Common type returned by the factory: callers feed it touch events, ask whether a scale is in
 * progress, and set the listener.
 */
package app.gesture;

import android.view.MotionEvent;

public interface GestureDetector2 {
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(GestureListener listener);
}
