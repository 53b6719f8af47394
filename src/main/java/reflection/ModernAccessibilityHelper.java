/*
 * Makes a reflected member accessible by calling setAccessible(true) directly; the class and its
 * constructor are package-private, so it can only be built within its package.
 */
package reflection;

import java.lang.reflect.AccessibleObject;

final class ModernAccessibilityHelper extends AccessibilityHelper {
	ModernAccessibilityHelper() {
	}

	@Override
	public void makeAccessible(AccessibleObject object) {
		object.setAccessible(true);
	}
}
