/*
 * Receives drag deltas, a scale factor with its focus point, and a fling's start point and
 * velocity.
 */
package app.gesture;

public interface GestureListener {
	void onDrag(float dx, float dy);

	void onScale(float scaleFactor, float focusX, float focusY);

	void onFling(float startX, float startY, float velocityX, float velocityY);
}
