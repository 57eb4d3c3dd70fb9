/*
 * Runnable whose action is chosen by an int code and applied to the target passed with it: 0
 * refreshes an activity's options menu, 1 runs and drops a pending runnable, 12 cancels a
 * coroutine job, 14 reschedules MainActivity tasks, and any other code closes all popups unless
 * the dialog's activity is gone. The target is cast to the type each code expects, so code and
 * target must match.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import kotlinx.coroutines.Job;
import ui.PopupDialog;

import rc4812.android.classicSudoku.MainActivity;

public final class c_2 implements Runnable {

   public final int e;
   public final Object f;

   public c_2(int type, Object target) {
      this.e = type;
      this.f = target;
   }

   @Override
   public final void run() {
      switch(this.e) {
      case 0:
         ((Activity)this.f).invalidateOptionsMenu();
         return;
      case 1: {
         ComponentActivity.ReportFullyDrawnExecutorApi16Impl holder = (ComponentActivity.ReportFullyDrawnExecutorApi16Impl)this.f;
         Runnable pending = holder.mRunnable;
         if (pending != null) {
            pending.run();
            // Cleared after running, so a repeated run does nothing.
            holder.mRunnable = null;
         }
         return;
      }
      case 12: {
         Job job = (Job)this.f;
         if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
         }
         return;
      }
      case 14: {
         MainActivity activity = (MainActivity)this.f;
         int index = MainActivity.defaultIndex;
         Handler handler = activity.mainHandler;
         // Drops any pending secondTask before queuing firstTask 200 ms later on the same handler.
         handler.removeCallbacks(activity.secondTask);
         handler.postDelayed(activity.firstTask, 200L);
         return;
      }
      default: {
         PopupDialog dialog = (PopupDialog)this.f;
         // With skipActivityCheck set, popups close even when the activity is null, finishing or
         // destroyed.
         if (!dialog.skipActivityCheck) {
            Activity activity = dialog.activity;
            if (activity == null || activity.isFinishing() || dialog.activity.isDestroyed()) {
               return;
            }
         }

         PopupDialog.closeAll();
         return;
      }
      }

   }

}
