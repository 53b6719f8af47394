/*
 * Extracts the pointer index packed into a MotionEvent action; for example, 0x0105, the
 * pointer-down of the second pointer, gives 1.
 */
package touch;

import android.view.MotionEvent;

public final class PointerUtil {
	/**
	 * The index of the pointer a POINTER_DOWN or POINTER_UP action is about.
	 */
	public static int getPointerIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
