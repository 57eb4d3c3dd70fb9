/*
 * Singleton one-argument function that reports whether the given Resources are in night mode, as a
 * boxed boolean.
 */
package androidx.activity;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class c0_2 extends Lambda implements Function1 {
   public static final c0_2 f = new c0_2(1);

   public c0_2(int arity) {
      super(arity);
   }

   // true when the resources are in night mode
   @Override
   public final Object invoke(Object value) {
      Resources resources = (Resources)value;
      Intrinsics.checkNotNullParameter(resources, "resources");
      int uiMode = resources.getConfiguration().uiMode;
      boolean night = true;
      // 48 masks the night bits of uiMode and 32 means night: uiMode 33 gives 32, so true; 17
      // gives 16, so false.
      if ((uiMode & 48) != 32) {
         night = false;
      }

      return night;
   }
}
