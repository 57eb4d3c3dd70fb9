/*
 * Holds two ints from its constructor; the Function1 argument is not kept.
 */
package androidx.activity;

import kotlin.jvm.functions.Function1;

public final class d0_2 {
   public final int a;
   public final int b;

   public d0_2(int first, int second, Function1 callback) {
      this.a = first;
      this.b = second;
   }
}
