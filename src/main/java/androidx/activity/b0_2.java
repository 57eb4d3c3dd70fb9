/*
 * Routes back presses to the last-added enabled callback in a deque, or to a fallback runnable
 * when none is enabled. On API 33 and up the constructor also builds a platform back callback, and
 * e() registers or unregisters it with the dispatcher whenever the "any enabled" state flips. a()
 * and b() both attach a cancellable to the callback, refresh that state, and give the callback an
 * a0_2 so it can request the refresh itself.
 */
package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.e0_2;
import androidx.fragment.app.m0_2;
import androidx.lifecycle.LifecycleOwner;

import java.util.Iterator;
import java.util.ListIterator;

import collections.ListDeque;
import sudoku.game.GameController;
import runtime.Checks;
import ui.PopupDialog;

import rc4812.android.classicSudoku.MainActivity;

public final class b0_2 {
   /**
    * Cleared at the start of every dispatch in c().
    */
   public e0_2 c;
   public OnBackInvokedDispatcher e;
   // whether the back callback is currently registered with the dispatcher
   public boolean f;
   // whether any added callback is enabled
   public boolean g;
   // run when no enabled callback handles the back press
   public final Runnable a;
   /**
    * Holds callbacks in the order b() appended them; c() searches from the end, so newer ones take
    * precedence.
    */
   public final ListDeque b;
   /**
    * Stays null below API 33, which makes d() do nothing there.
    */
   public OnBackInvokedCallback d;

   public b0_2(Runnable fallbackOnBackPressed) {
      this.a = fallbackOnBackPressed;
      this.b = new ListDeque();
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 33) {
         OnBackInvokedCallback callback;
         if (sdk >= 34) {
            t_2 startCallback = new t_2(this, 0);
            t_2 progressCallback = new t_2(this, 1);
            u_2 invokeCallback = new u_2(this, 0);
            u_2 cancelCallback = new u_2(this, 1);
            callback = y_2.a.a(startCallback, progressCallback, invokeCallback, cancelCallback);
         } else {
            u_2 invokeCallback = new u_2(this, 2);
            callback = w_2.a.a(invokeCallback);
         }

         this.d = callback;
      }

   }

   /**
    * Returns at once when the owner's lifecycle is already destroyed; unlike b(), it does not
    * append to the deque itself and returns nothing.
    */
   public final void a(LifecycleOwner owner, e0_2 onBackPressedCallback) {
      Checks.paramNotNull(onBackPressedCallback, "onBackPressedCallback");
      androidx.lifecycle.n_2 lifecycle = owner.getLifecycle();
      if (((androidx.lifecycle.r_2)lifecycle).c == androidx.lifecycle.m_2.DESTROYED) {
         return;
      }

      OnBackPressedDispatcher$LifecycleOnBackPressedCancellable cancellable = new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback);
      onBackPressedCallback.b.add(cancellable);
      this.e();
      onBackPressedCallback.c = new a0_2(0, this, b0_2.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0, 0);
   }

   /**
    * Appending gives this callback priority over earlier ones; the returned cancellable is also
    * stored on the callback.
    */
   public final z_2 b(e0_2 onBackPressedCallback) {
      Checks.paramNotNull(onBackPressedCallback, "onBackPressedCallback");
      this.b.addLast(onBackPressedCallback);
      z_2 cancellable = new z_2(this, onBackPressedCallback);
      onBackPressedCallback.b.add(cancellable);
      this.e();
      onBackPressedCallback.c = new a0_2(0, this, b0_2.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0, 1);
      return cancellable;
   }

   /**
    * Example: a deque [A enabled, B disabled, C enabled] dispatches to C; with C removed it picks
    * A because B is skipped; with nothing enabled the fallback runnable runs.
    */
   public final void c() {
      ListDeque callbacks = this.b;
      ListIterator iterator = callbacks.listIterator(callbacks.count());
      Object found;
      // last enabled callback wins
      do {
         if (!iterator.hasPrevious()) {
            found = null;
            break;
         }
         found = iterator.previous();
      } while(!((e0_2)found).a);

      e0_2 callback = (e0_2)found;
      this.c = null;
      if (callback == null) {
         this.a.run();
      } else {
         // The callback's d picks the action: 0 treats e as an m0_2, calls y(true), then N() if
         // its h.a flag is set, otherwise g.c(); any other value treats e as MainActivity.
         switch(callback.d) {
         case 0:
            m0_2 manager = (m0_2)callback.e;
            manager.y(true);
            if (manager.h.a) {
               manager.N();
               return;
            }

            manager.g.c();
            return;
         default:
            try {
               MainActivity activity = (MainActivity)callback.e;
               // A null controller throws into the catch, so the popups are closed instead of
               // attempting the release.
               if (activity.controller == null) {
                  throw new Exception();
               }

               if (!GameController.releaseAll()) {
                  (new PopupDialog(4)).show(0, null);
               }
            } catch (Exception e) {
               PopupDialog.closeAll();
               return;
            }
         }
      }

   }

   /**
    * f prevents double registration: d(true) twice registers once, and d(false) with nothing
    * registered does nothing.
    */
   public final void d(boolean register) {
      OnBackInvokedDispatcher dispatcher = this.e;
      if (dispatcher != null) {
         OnBackInvokedCallback callback = this.d;
         if (callback != null) {
            w_2 api = w_2.a;
            if (register && !this.f) {
               api.b(dispatcher, 0, callback);
               this.f = true;
            } else if (!register && this.f) {
               api.c(dispatcher, callback);
               this.f = false;
            }

         }
      }
   }

   /**
    * Stores whether any callback is enabled in g and calls d() only on API 33+ and only when the
    * value changed; adding the first enabled callback flips false to true and registers.
    */
   public final void e() {
      boolean wasEnabled = this.g;
      boolean anyEnabled = false;
      ListDeque callbacks = this.b;
      // An empty deque skips the scan and leaves the result false.
      if (callbacks == null || !callbacks.isEmpty()) {
         Iterator iterator = callbacks.iterator();

         while(iterator.hasNext()) {
            if (((e0_2)iterator.next()).a) {
               anyEnabled = true;
               break;
            }
         }
      }

      this.g = anyEnabled;
      if (anyEnabled != wasEnabled && Build.VERSION.SDK_INT >= 33) {
         this.d(anyEnabled);
      }

   }
}
