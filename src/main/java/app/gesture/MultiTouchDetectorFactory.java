/*
 * Chooses a detector by the running API level: the base class below Eclair, the Eclair class
 * before Froyo, and the Froyo class from Froyo on. The listener is set on the detector before it
 * is returned.
 */
package app.gesture;

import android.content.Context;
import android.os.Build;

public final class MultiTouchDetectorFactory {
	public static GestureDetector2 newInstance(Context context,
			GestureListener listener) {
		GestureDetector2 detector;
		
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			detector = new MultiTouchDetector(context);
		} else if (sdkVersion < Build.VERSION_CODES.FROYO) {
			detector = new EclairMultiTouchDetector(context);
		} else {
			detector = new FroyoMultiTouchDetector(context);
		}
		detector.setOnGestureListener(listener);
		return detector;
	}

}
