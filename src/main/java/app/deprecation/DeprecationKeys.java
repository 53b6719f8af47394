/*
 * Holds one shared UserDataKey, created once in a static field and returned by a static getter, so
 * all callers get the same key instance.
 */
package app.deprecation;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey;

public final class DeprecationKeys {
   /**
    * Kotlin's UserDataKey is an interface, so an empty anonymous implementation is needed to
    * create an instance.
    */
   private static final UserDataKey<Object> deprecatedFunctionKey = new UserDataKey<Object>() {
   };

   public static final UserDataKey<Object> getDEPRECATED_FUNCTION_KEY() {
      return deprecatedFunctionKey;
   }
}
