package app.deprecation;

import kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3;

public final class DeprecationKeys {
   /**
    * Created once; the getter always returns this same instance.
    */
   private static final a_3<Object> deprecatedFunctionKey = new a_3<Object>() {
   };

   public static final a_3<Object> getDEPRECATED_FUNCTION_KEY() {
      return deprecatedFunctionKey;
   }
}
