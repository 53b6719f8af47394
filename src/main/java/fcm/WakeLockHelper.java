/*
 * Keeps one static screen wake lock: acquiring creates a new lock that wakes the screen and times
 * out after 10000 ms, and releasing frees it early if held, then clears it.
 */
package fcm;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock;
	public static void acquireCpuWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock( 
				//CPU 가 계속해서 돌게 만든다. 
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK 
				| PowerManager.ACQUIRE_CAUSES_WAKEUP 
				| PowerManager.ON_AFTER_RELEASE, 
				context.getClass().getName()); 
		wakeLock.acquire(10000);
	}

	public static void releaseCpuLock() { 
		if (wakeLock != null && wakeLock.isHeld()) { 
			wakeLock.release(); 
			// CPU Lock 해제로 시스템에게 전원을 맡긴다.
			wakeLock = null; 
		} 
	}
}
