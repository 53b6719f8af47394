/*
 * Picks a makeAccessible implementation once at class load by the running Java major version: the
 * legacy helper below 9, the modern one otherwise.
 */
package reflection;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class AccessibilityHelper {
	private static final AccessibilityHelper instance = JavaVersion.getMajorJavaVersion() < 9 ? new LegacyAccessibilityHelper() : new ModernAccessibilityHelper();

	public abstract void makeAccessible(AccessibleObject object);

	public static AccessibilityHelper getInstance() {
		return instance;
	}
}
