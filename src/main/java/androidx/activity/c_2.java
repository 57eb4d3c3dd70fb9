package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;

import com.google.android.gms.internal.ads.gu;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import common.Singletons;
import drag.DragHelper;
import jobs.BackgroundJob;
import app.overlay.AdIntentLauncher;
import tracking.TaskRequest;
import ui.PopupDialog;

import rc4812.android.classicSudoku.MainActivity;

/**
 * Runs one of several deferred tasks chosen by e; f must have the type its case casts to, or a
 * ClassCastException follows.
 */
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
         ((androidx.appcompat.app.k_2)this.f).invalidateOptionsMenu();
         return;
      case 1: {
         l_2 holder = (l_2)this.f;
         Runnable pending = holder.f;
         if (pending != null) {
            pending.run();
            // Single-shot: cleared after running, so a later run does nothing until f is set
            // again.
            holder.f = null;
         }
         return;
      }
      case 2:
         n_2.a((n_2)this.f);
         return;
      case 3: {
         Activity activity = (Activity)this.f;
         // Finishing activities are not recreated.
         if (!activity.isFinishing()) {
            Handler mainHandler = androidx.core.app.c_2.g;
            Method relaunchMethod = androidx.core.app.c_2.f;
            int sdk = Build.VERSION.SDK_INT;
            // API 28 and up always use plain recreate().
            if (sdk >= 28) {
               activity.recreate();
            } else {
               // On 26 and 27 the reflective path needs relaunchMethod; without the needed handles
               // it falls back to recreate().
               if ((sdk != 26 && sdk != 27 || relaunchMethod != null)
                       && (androidx.core.app.c_2.e != null || androidx.core.app.c_2.d != null)) {
                  try {
                     Object token = androidx.core.app.c_2.c.get(activity);
                     if (token != null) {
                        Object activityThread = androidx.core.app.c_2.b.get(activity);
                        if (activityThread != null) {
                           Application application = activity.getApplication();
                           androidx.core.app.b_2 callbacks = new androidx.core.app.b_2(activity);
                           application.registerActivityLifecycleCallbacks(callbacks);
                           mainHandler.post(new androidx.core.app.a_2(callbacks, 0, token));
                           // Only 26 and 27 relaunch through reflection with nine arguments; other
                           // levels call recreate() with the callbacks registered.
                           boolean relaunchDirectly = sdk == 26 || sdk == 27;
                           try {
                              if (relaunchDirectly) {
                                 Integer zero = 0;
                                 Object[] args = new Object[9];
                                 args[0] = token;
                                 args[1] = null;
                                 args[2] = null;
                                 args[3] = zero;
                                 Boolean no = Boolean.FALSE;
                                 args[4] = no;
                                 args[5] = null;
                                 args[6] = null;
                                 args[7] = no;
                                 args[8] = no;
                                 relaunchMethod.invoke(activityThread, args);
                              } else {
                                 activity.recreate();
                              }
                           } finally {
                              // Posted even when the relaunch throws, so the second a_2 task
                              // always follows the first.
                              mainHandler.post(new androidx.core.app.a_2(application, callbacks, 1, false));
                           }
                           return;
                        }
                     }
                  } catch (Throwable e) {
                  }
               }

               // Also reached after any failure in the reflective path, including one thrown after
               // the callbacks were registered.
               activity.recreate();
            }
         }
         return;
      }
      case 4: {
         androidx.emoji2.text.t_2 loader = (androidx.emoji2.text.t_2)this.f;
         synchronized(loader.d) {
            // With no callback to notify, the font is not fetched.
            if (loader.h == null) {
               return;
            }
         }

         Throwable error;
         try {
            androidx.core.provider.m_2 font = loader.c();
            int status = font.f;
            if (status == 2) {
               synchronized(loader.d) {
               }
            }

            // Any status other than 0 becomes an error passed to the callback.
            if (status != 0) {
               throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
            }

            androidx.core.app.u_2 metadata;
            try {
               int traceInit = androidx.core.os.j.a;
               // Every beginSection is matched by an endSection on both the normal and the
               // throwing path; the nesting must stay balanced.
               Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
               AdIntentLauncher config = loader.c;
               Context context = loader.a;
               config.getClass();
               androidx.core.provider.m_2[] fonts = new androidx.core.provider.m_2[]{font};
               androidx.core.graphics.o_2 typefaceImpl = androidx.core.graphics.g_2.a;
               Trace.beginSection(android.support.v4.media.session.a_2.z("TypefaceCompat.createFromFontInfo"));
               Typeface typeface;
               try {
                  typeface = androidx.core.graphics.g_2.a.g(context, fonts, 0);
               } catch (Throwable t) {
                  Trace.endSection();
                  throw t;
               }

               Trace.endSection();
               MappedByteBuffer buffer = androidx.core.graphics.o_2.p(loader.a, font.a);
               if (buffer == null || typeface == null) {
                  throw new RuntimeException("Unable to open file.");
               }

               try {
                  Trace.beginSection("EmojiCompat.MetadataRepo.create");
                  metadata = new androidx.core.app.u_2(typeface, Singletons.readMetadata(buffer));
               } catch (Throwable t) {
                  int traceInitAgain = androidx.core.os.j.a;
                  Trace.endSection();
                  throw t;
               }

               Trace.endSection();
            } catch (Throwable t) {
               int traceInit = androidx.core.os.j.a;
               Trace.endSection();
               throw t;
            }

            Trace.endSection();
            // h is read under the d lock, the same lock as the early check.
            synchronized(loader.d) {
               androidx.emoji2.text.i_2 callback = loader.h;
               if (callback != null) {
                  callback.b(metadata);
               }
            }

            // a() runs after both success and failure, once per run.
            loader.a();
            return;
         } catch (Throwable t) {
            error = t;
         }

         synchronized(loader.d) {
            androidx.emoji2.text.i_2 callback = loader.h;
            if (callback != null) {
               callback.a(error);
            }
         }

         loader.a();
         return;
      }
      case 5: {
         androidx.lifecycle.d0_2 owner = (androidx.lifecycle.d0_2)this.f;
         androidx.lifecycle.r_2 registry = owner.j;
         // Pause is dispatched when f is 0 and recorded in g; stop needs e to be 0 and g already
         // set, so it never comes before pause.
         if (owner.f == 0) {
            owner.g = true;
            registry.e(androidx.lifecycle.l_2.ON_PAUSE);
         }

         if (owner.e == 0 && owner.g) {
            registry.e(androidx.lifecycle.l_2.ON_STOP);
            owner.h = true;
         }

         return;
      }
      case 6:
         ((gu)this.f).onSuccess(new AdIntentLauncher(13));
         return;
      case 7:
         MaterialButton.a((MaterialButton)this.f);
         return;
      case 8:
         ((com.google.android.material.textfield.d_2)this.f).s(true);
         return;
      case 9: {
         com.google.android.material.textfield.k_2 endIcon = (com.google.android.material.textfield.k_2)this.f;
         // Read once so s() and m get the same value.
         boolean popupShowing = endIcon.h.isPopupShowing();
         endIcon.s(popupShowing);
         endIcon.m = popupShowing;
         return;
      }
      case 10:
         ((TextInputLayout)this.f).i.requestLayout();
         return;
      case 11: {
         TaskRequest request = (TaskRequest)this.f;
         // Cleared before either branch runs.
         request.scheduled = false;
         SideSheetBehavior behavior = (SideSheetBehavior)request.target;
         DragHelper dragHelper = behavior.m;
         // While the drag helper is still settling, the request settles again.
         if (dragHelper != null && dragHelper.isSettling()) {
            request.settle(request.state);
         } else if (behavior.l == 2) {
            behavior.x(request.state);
         }

         return;
      }
      case 12: {
         BackgroundJob job = (BackgroundJob)this.f;
         // A null job is tolerated.
         if (job != null) {
            job.cancel(null);
         }
         return;
      }
      case 13:
         ((CarouselLayoutManager)this.f).l0();
         return;
      case 14: {
         MainActivity activity = (MainActivity)this.f;
         int index = MainActivity.defaultIndex;
         Handler handler = activity.mainHandler;
         handler.removeCallbacks(activity.secondTask);
         // Cancels any pending secondTask and schedules firstTask 200 ms later.
         handler.postDelayed(activity.firstTask, 200L);
         return;
      }
      default: {
         PopupDialog dialog = (PopupDialog)this.f;
         // Unless skipActivityCheck is set, popups close only while the activity exists and is
         // neither finishing nor destroyed.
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
