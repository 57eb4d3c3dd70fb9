package androidx.activity;

import android.content.res.Resources;

import functions.OneArgFunction;
import runtime.Checks;
import runtime.LambdaBase;

public final class c0_2 extends LambdaBase implements OneArgFunction {
   public static final c0_2 f = new c0_2(1);

   public c0_2(int arity) {
      super(arity);
   }

   // true when the resources are in night mode
   @Override
   public final Object invoke(Object value) {
      Resources resources = (Resources)value;
      Checks.paramNotNull(resources, "resources");
      int uiMode = resources.getConfiguration().uiMode;
      boolean night = true;
      // 48 is the night-mode mask and 32 the night-yes value of Configuration.uiMode.
      if ((uiMode & 48) != 32) {
         night = false;
      }

      return night;
   }
}
