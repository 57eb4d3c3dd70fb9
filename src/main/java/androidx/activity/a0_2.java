/*
 * Wraps a call to b0_2.e(), which rechecks whether any back callback is enabled, as a no-argument
 * function; b0_2 attaches one to each callback it accepts.
 */
package androidx.activity;

import core.VoidValue;
import functions.NoArgFunction;
import runtime.BoundMethodRef;

public final class a0_2 extends BoundMethodRef implements NoArgFunction {
   public final int m;

   public a0_2(int arity, Object target, Class ownerClass, String name, String signature, int flags, int extraFlags, int type) {
      super(arity, target, ownerClass, name, signature, flags, extraFlags);
      this.m = type;
   }

   @Override
   public final Object invoke() {
      // m is 0 when built by b0_2.b() and 1 when built by b0_2.a(), but both branches make the
      // same call and return the void marker.
      switch(this.m) {
      case 0:
         ((b0_2)this.receiver).e();
         return VoidValue.INSTANCE;
      default:
         ((b0_2)this.receiver).e();
         return VoidValue.INSTANCE;
      }
   }
}
