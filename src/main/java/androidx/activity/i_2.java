/*
 * Runs one of several deferred UI, ad and consent tasks, chosen by the kind code and applied to
 * the stored target. Kinds 2 and 3 are simple view calls, and kind 16 starts or skips the consent
 * form flow. Kinds 21 and 22 try to show a ready ad or load one, and kind 28 clears hint marks
 * from the grid. Most ad and hint branches remove this runnable from their owner's scheduler once
 * done. Kinds not listed in run() do nothing.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager.widget.ViewPager;

import app.overlay.AdSlotManager;
import adunits.AdResource;
import adunits.AdResponseHolder;
import app.grid.Cell;

import com.google.android.gms.internal.consent_sdk.zzaw;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import consent.ConsentComponents;
import consent.ConsentState;
import consent.ErrorInfo;
import consent.FormManager;
import consent.FormTemplate;
import consent.LazyProvider;
import consent.ThreadGuard;
import sudoku.game.GameController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import rc4812.android.classicSudoku.MainActivity;
import rc4812.android.classicSudoku.admobAdsLib.AdStateHolder;
import rc4812.android.classicSudoku.admobAdsLib.ConsentManager;
import rc4812.android.classicSudoku.admobAdsLib.ConsentStateListener;
import rc4812.android.classicSudoku.admobAdsLib.ConsentUpdateHandler;
import rc4812.android.classicSudoku.admobAdsLib.InterstitialManager;

import app.game.MessageScene;
import app.game.ui.GameView;

public final class i_2 implements Runnable {
    /**
     * Kind code read by run().
     */
    public final int e;
    /**
     * Target object, cast per branch, so it must match the kind.
     */
    public final Object f;

    public i_2(int kind, Object target) {
        this.e = kind;
        this.f = target;
    }

    /**
     * Shows the first ready interstitial slot in the order eCPM high, eCPM, normal; if none
     * is ready, it loads the eCPM high slot.
     */
    private final void e() {
        InterstitialManager interstitialManager = (InterstitialManager) this.f;
        Object lock = interstitialManager.lock;
        // The lock is held for the readiness checks, the show call and the counter update.
        synchronized (lock) {
            attempt:
            try {
                GameController controller = interstitialManager.context;
                Activity activity = controller.activity;
                // Breaking out here skips the counter increment, but the maxAttempts check below
                // still runs.
                if (activity == null || !controller.isNetworkAvailable() || activity.isFinishing()) {
                    break attempt;
                }
                // The counter rises on every attempt that gets past the activity check. Once it
                // reaches maxAttempts, loading is set and the counter goes back to 0.
                interstitialManager.failCount.incrementAndGet();
                // Without ad ids the slots were never created: there is nothing to show or load.
                if (interstitialManager.eCPM_HIGHSlot == null) {
                    break attempt;
                }
                if (!interstitialManager.eCPMSlot.isReady() && !interstitialManager.normalSlot.isReady() && !interstitialManager.eCPM_HIGHSlot.isReady()) {
                    interstitialManager.loadSlot(interstitialManager.eCPM_HIGHSlot);
                    break attempt;
                }
                // Mute state is applied before any ad is shown.
                interstitialManager.owner.applyMuteState();
                if (interstitialManager.eCPM_HIGHSlot.isReady()) {
                    interstitialManager.eCPM_HIGHSlot.getAd().show(activity);
                } else if (interstitialManager.eCPMSlot.isReady()) {
                    interstitialManager.eCPMSlot.getAd().show(activity);
                } else if (interstitialManager.normalSlot.isReady()) {
                    interstitialManager.normalSlot.getAd().show(activity);
                } else {
                    interstitialManager.loadSlot(interstitialManager.eCPM_HIGHSlot);
                }
            } catch (Exception e2) {
            }
            // With maxAttempts 3, the third attempt past the activity check raises the counter to
            // 3, so loading becomes true and the counter goes back to 0.
            if (interstitialManager.failCount.get() >= interstitialManager.maxAttempts) {
                interstitialManager.loading.set(true);
                interstitialManager.failCount.set(0);
            }
        }
        // Runs after the lock is released, on every path through e().
        interstitialManager.scheduler.removeTask(this);
    }

    @Override
    public final void run() {
        int kind = this.e;
        Object target = this.f;
        switch (kind) {
            case 2:
                ((Toolbar) target).showOverflowMenu();
                return;
            case 3:
                ((View) target).setNestedScrollingEnabled(true);
                return;
            case 16:
                ConsentManager consentManager = ((ConsentStateListener) target).consentManager;
                MainActivity activity = consentManager.activity;
                // A new handler is made on each run, and every consent outcome below goes to its
                // handleConsentUpdate.
                ConsentUpdateHandler consentUpdateHandler = new ConsentUpdateHandler(consentManager);
                // When the status is already resolved, the handler gets null straight away and no
                // form is loaded.
                if (((ConsentState) ((LazyProvider) ConsentComponents.get(activity).statusProvider).get()).isResolved()) {
                    consentUpdateHandler.handleConsentUpdate(null);
                    return;
                }
                FormManager formManager = (FormManager) ((LazyProvider) ConsentComponents.get(activity).formManagerProvider).get();
                ThreadGuard.check();
                // On a successful load the form is shown on the activity, and its outcome goes to
                // the same handler.
                zzaw.SuccessListener successHandler = form -> form.show(activity, consentUpdateHandler::handleConsentUpdate);
                // Load failures go to the same handler as the form result.
                zzaw.FailureListener activityHelper = consentUpdateHandler::handleConsentUpdate;
                formManager.getClass();
                ThreadGuard.check();
                FormTemplate formTemplate = (FormTemplate) formManager.pendingForm.get();
                // Without a pending template, the failure listener gets error code 3 and nothing
                // is loaded.
                if (formTemplate == null) {
                    activityHelper.onFailure(new ErrorInfo(3, "No available form can be built.").build());
                    return;
                } else {
                    ((zzaw) formManager.formSource.get()).zza(formTemplate).zzb().zza().load(successHandler, activityHelper);
                    return;
                }
            case 21:
                AdSlotManager adSlotManager = (AdSlotManager) target;
                ViewGroup adContainer = (RelativeLayout) adSlotManager.adContainer;
                // When the container already has children, the branch returns at the end without
                // removing this task.
                if (adContainer == null || adContainer.getChildCount() <= 0) {
                    adSlotManager.destroyAds(false);
                    GameController host = (GameController) adSlotManager.host;
                    // Without slots (no banner size fitted) there is nothing to show or load.
                    if (adSlotManager.rewardedSlot == null) {
                        ((GameView) adSlotManager.scheduler).removeTask(this);
                        return;
                    }
                    // When there is no network or the activity is finishing, nothing is shown or
                    // loaded, but the task is still removed below.
                    if (host.isNetworkAvailable() && !host.activity.isFinishing()) {
                        // When any slot has a loaded ad, the responses held by all three slots are
                        // destroyed before the show attempts.
                        if (((AdStateHolder) adSlotManager.interstitialSlot).isAdLoaded() || ((AdStateHolder) adSlotManager.bannerSlot).isAdLoaded() || ((AdStateHolder) adSlotManager.rewardedSlot).isAdLoaded()) {
                            AdStateHolder adStateHolder = (AdStateHolder) adSlotManager.interstitialSlot;
                            if (adStateHolder != null) {
                                AdResource resource = (AdResponseHolder) adStateHolder.response;
                                if (resource != null) {
                                    resource.destroy();
                                }
                            }
                            AdStateHolder adStateHolder2 = (AdStateHolder) adSlotManager.bannerSlot;
                            if (adStateHolder2 != null) {
                                AdResource resource2 = (AdResponseHolder) adStateHolder2.response;
                                if (resource2 != null) {
                                    resource2.destroy();
                                }
                            }
                            AdStateHolder adStateHolder3 = (AdStateHolder) adSlotManager.rewardedSlot;
                            if (adStateHolder3 != null) {
                                AdResource resource3 = (AdResponseHolder) adStateHolder3.response;
                                if (resource3 != null) {
                                    resource3.destroy();
                                }
                            }
                            // The slots are tried in the order rewarded, banner, interstitial, and
                            // the && stops at the first showAd that returns true. If all three
                            // return false, rewarded is tried once more.
                            if (!adSlotManager.showAd((AdStateHolder) adSlotManager.rewardedSlot) && !adSlotManager.showAd((AdStateHolder) adSlotManager.bannerSlot) && !adSlotManager.showAd((AdStateHolder) adSlotManager.interstitialSlot)) {
                                adSlotManager.showAd((AdStateHolder) adSlotManager.rewardedSlot);
                            }
                        } else {
                            // When no slot is loaded, only the rewarded slot is scheduled to load.
                            adSlotManager.scheduleLoad((AdStateHolder) adSlotManager.rewardedSlot);
                        }
                    }
                    ((GameView) adSlotManager.scheduler).removeTask(this);
                    return;
                }
                return;
            case 22:
                e();
                return;
            case 28:
                MessageScene messageScene = (MessageScene) target;
                try {
                    ArrayList arrayList = messageScene.hintCells;
                    // A null list returns without removing the task.
                    if (arrayList != null) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            // Each entry holds two ints, passed in order as the two getCell
                            // arguments.
                            int[] cellPosition = (int[]) it.next();
                            Cell cell = messageScene.panel.getCell(cellPosition[0], cellPosition[1]);
                            // The flag is cleared before rebuildCache, so the rebuilt cache no
                            // longer shows the hint.
                            cell.hinted = false;
                            cell.rebuildCache();
                        }
                        // After every cell is reset, the list is emptied and dropped, and the busy
                        // flag is released.
                        messageScene.hintCells.clear();
                        messageScene.hintCells = null;
                        MessageScene.busy = false;
                        ((GameController) messageScene.a).panels.removeTask(this);
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }

}
