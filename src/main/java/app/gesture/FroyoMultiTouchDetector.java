/*
 * Pinch-capable detector. A ScaleGestureDetector sees each event before the inherited drag and
 * fling handling does, and it reports each scale step to the shared listener. isScaling follows
 * the scale detector, so callers can tell when a pinch is in progress.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch scaling to the Eclair detector. Every event goes to the ScaleGestureDetector first.
 */
@TargetApi(8)
public class FroyoMultiTouchDetector extends EclairMultiTouchDetector {
	private final ScaleGestureDetector scaleDetector;

	public FroyoMultiTouchDetector(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();
				// Non-finite factors are skipped. Returning false lets the detector keep
				// accumulating until it gets a usable step.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) return false;
				listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
