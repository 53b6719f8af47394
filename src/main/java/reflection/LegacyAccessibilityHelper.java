/*
 * Calls setAccessible(true) directly; AccessibilityHelper uses it on Java versions below 9.
 */
package reflection;

import java.lang.reflect.AccessibleObject;

final class LegacyAccessibilityHelper extends AccessibilityHelper {
	LegacyAccessibilityHelper() {
	}

	@Override
	public void makeAccessible(AccessibleObject object) {
		object.setAccessible(true);
	}
}
