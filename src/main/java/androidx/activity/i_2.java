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

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.y1_2;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.view.o0;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.viewpager.widget.ViewPager;

import adcontent.ContentFetchState;
import adevents.AdEventRelay;
import app.overlay.AdSlotManager;
import adunits.AdResource;
import adunits.AdResponseHolder;
import appset.AppSetIdStore;
import board.Cell;
import builders.IdSetBuilder;
import checks.NullChecks;

import com.google.android.gms.ads.internal.client.zzbk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.NonGmsServiceBrokerClient;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.sh;
import com.google.android.gms.internal.consent_sdk.zzaw;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import connection.ClientConnection;
import connection.ConnectionManager;
import connection.ConnectionWorker;
import consent.ActivityHelper;
import consent.ConsentComponents;
import consent.ConsentState;
import consent.ConsentWebForm;
import consent.ErrorInfo;
import consent.FormLoadListener;
import consent.FormManager;
import consent.FormTemplate;
import consent.LazyProvider;
import consent.ThreadGuard;
import drag.DragHelper;
import drawable.StateDrawable;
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

import safemap.EntryIterator;
import app.game.MessageScene;
import screens.ActivityScreen;
import screens.ScreenUpdater;
import sets.EmptyIds;
import setutil.SetFactory;
import sheet.SheetStateTask;
import tracking.TableTracker;
import tracking.TrackedObserver;
import ui.GameView;

/**
 * Runnable that dispatches on kind e to one of many small tasks, with f as the target for that
 * kind.
 */
public final class i_2 implements Runnable {
    public final int e;
    public final Object f;

    public i_2(int kind, Object target) {
        this.e = kind;
        this.f = target;
    }

    /**
     * Refreshes the table tracker under the database close lock, then notifies observers outside
     * that lock.
     */
    private final void b() {
        TableTracker tracker = (TableTracker) this.f;
        Lock readLock = tracker.database.closeLock.readLock();
        NullChecks.checkValue(readLock, "readWriteLock.readLock()");
        readLock.lock();
        Set invalidatedIds;
        refreshed: {
            try {
                if (!tracker.isReady()) {
                    return;
                }
                // Clears the pending flag atomically, so concurrent callers refresh only once per
                // request.
                if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                    return;
                }
                // If a transaction is already open, nothing is refreshed and the pending flag
                // stays cleared.
                if (!tracker.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                    SupportSQLiteDatabase writableDatabase = tracker.database.getOpenHelper().getWritableDatabase();
                    writableDatabase.beginTransactionNonExclusive();
                    try {
                        invalidatedIds = a();
                        writableDatabase.setTransactionSuccessful();
                    } finally {
                        writableDatabase.endTransaction();
                    }
                    break refreshed;
                }
            } catch (IllegalStateException e2) {
                // A closed or failing database is logged and handled as if no tables changed, so
                // observers are not notified.
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2);
                invalidatedIds = EmptyIds.INSTANCE;
                break refreshed;
            } catch (SQLiteException e3) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e3);
                invalidatedIds = EmptyIds.INSTANCE;
                break refreshed;
            } finally {
                readLock.unlock();
            }
            // a transaction is already open, so nothing is refreshed now
            return;
        }
        // Observers are iterated while holding the observers lock, so they cannot be added or
        // removed during notification.
        if (!invalidatedIds.isEmpty()) {
            synchronized (tracker.observers) {
                Iterator it = tracker.observers.iterator();
                while (true) {
                    EntryIterator entries = (EntryIterator) it;
                    if (entries.hasNext()) {
                        ((TrackedObserver) ((Map.Entry) entries.next()).getValue()).notifyTables(invalidatedIds);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    private final void c() {
        ContentFetchState fetchState = (ContentFetchState) this.f;
        if (!fetchState.enabled || (fetchState.zzc() && fetchState.zze() || !((Boolean) sh.b.m()).booleanValue())) {
            return;
        }
        synchronized (fetchState.lock) {
            if (Looper.getMainLooper() != null) {
                if (fetchState.fetcher == null) {
                    fetchState.fetcher = new id();
                }
                fetchState.fetcher.a();
                com.google.android.gms.ads.internal.util.client.k_2.g("start fetching content...");
                return;
            }
        }
    }

    private final void d() {
        synchronized (((com.google.android.gms.tasks.e_2) this.f).h) {
            OnCanceledListener onCanceledListener = (OnCanceledListener) ((com.google.android.gms.tasks.e_2) this.f).g;
            if (onCanceledListener != null) {
                onCanceledListener.onCanceled();
            }
        }
    }

    /**
     * Shows the first ready interstitial slot in the order tertiary, secondary, primary; if none
     * is ready, it loads the tertiary slot.
     */
    private final void e() {
        InterstitialManager interstitialManager = (InterstitialManager) this.f;
        Object lock = interstitialManager.lock;
        attempt:
        synchronized (lock) {
            try {
                GameController controller = interstitialManager.context;
                Activity activity = controller.activity;
                // A missing or finishing activity, or no network, skips the attempt, but the
                // retry-limit check below still runs.
                if (activity == null || !controller.isNetworkAvailable() || activity.isFinishing()) {
                    break attempt;
                }
                // The counter rises on every attempt that gets past the activity check. Once it
                // reaches retryLimit, loading is set and the counter goes back to 0.
                interstitialManager.failCount.incrementAndGet();
                if (!interstitialManager.secondarySlot.isReady() && !interstitialManager.primarySlot.isReady() && !interstitialManager.tertiarySlot.isReady()) {
                    interstitialManager.loadSlot(interstitialManager.tertiarySlot);
                    break attempt;
                }
                interstitialManager.owner.prepare();
                if (interstitialManager.tertiarySlot.isReady()) {
                    interstitialManager.tertiarySlot.getAd().show(activity);
                } else if (interstitialManager.secondarySlot.isReady()) {
                    interstitialManager.secondarySlot.getAd().show(activity);
                } else if (interstitialManager.primarySlot.isReady()) {
                    interstitialManager.primarySlot.getAd().show(activity);
                } else {
                    interstitialManager.loadSlot(interstitialManager.tertiarySlot);
                }
            } catch (Exception e2) {
            }
            if (interstitialManager.failCount.get() >= interstitialManager.retryLimit) {
                interstitialManager.loading.set(true);
                interstitialManager.failCount.set(0);
            }
        }
        // The task removes itself from the scheduler after each run, whatever the outcome.
        interstitialManager.scheduler.removeTask(this);
    }

    /**
     * Reads the ids of invalidated tables and, only if there are any, clears their flags with the
     * cleanup statement.
     */
    public IdSetBuilder a() {
        TableTracker tracker = (TableTracker) this.f;
        IdSetBuilder ids = new IdSetBuilder();
        Cursor cursor = tracker.database.query(new androidx.appcompat.app.w_2(24, "SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                ids.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable th) {
            // Closes the cursor with the original throwable attached, then rethrows it.
            android.support.v4.media.session.a_2.f(cursor, th);
            throw th;
        }
        cursor.close();
        IdSetBuilder builtIds = SetFactory.build(ids);
        if (!builtIds.entries.isEmpty()) {
            if (tracker.cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.");
            }
            SupportSQLiteStatement supportSQLiteStatement = tracker.cleanupStatement;
            if (supportSQLiteStatement == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            supportSQLiteStatement.executeUpdateDelete();
        }
        return builtIds;
    }

    @Override
    public final void run() {
        int kind = this.e;
        Object target = this.f;
        switch (kind) {
            case 0:
                try {
                    m_2.a((m_2) target);
                    return;
                } catch (IllegalStateException e2) {
                    // Only the known post-save-state error is swallowed; any other
                    // IllegalStateException is rethrown.
                    if (!TextUtils.equals(e2.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e2;
                    }
                    return;
                } catch (NullPointerException e3) {
                    // Only this exact null-host message is swallowed; any other
                    // NullPointerException is rethrown.
                    if (!TextUtils.equals(e3.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e3;
                    }
                    return;
                }
            case 1:
                y1_2 dropDownView = (y1_2) target;
                dropDownView.p = null;
                dropDownView.drawableStateChanged();
                return;
            case 2:
                ActionMenuView actionMenuView = ((Toolbar) target).e;
                if (actionMenuView != null) {
                    ActionMenuPresenter actionMenuPresenter = actionMenuView.x;
                    if (actionMenuPresenter != null) {
                        actionMenuPresenter.d();
                    }
                }
                return;
            case 3:
                ((View) target).setNestedScrollingEnabled(true);
                return;
            case 4:
                ((MotionLayout) target).v0.a();
                return;
            case 5:
                androidx.core.widget.e_2 scrollHelper = (androidx.core.widget.e_2) target;
                y1_2 scrolledView = scrollHelper.g;
                androidx.core.widget.a_2 scroller = scrollHelper.e;
                if (scrollHelper.s) {
                    // The first run after a start resets the scroller: timing begins now, the stop
                    // time -1 means not stopping, and h is set to 0.5.
                    if (scrollHelper.q) {
                        scrollHelper.q = false;
                        long startTime = scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        scroller.g = -1L;
                        scroller.f = startTime;
                        scroller.h = 0.5f;
                    }
                    // Scrolling stops once the stop time plus i has passed, or when e() reports
                    // that no further scroll is possible.
                    if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !scrollHelper.e()) {
                        scrollHelper.s = false;
                    } else {
                        // A cancel event (action 3) is sent once, so that the view drops any touch
                        // it is tracking before scrolling begins.
                        if (scrollHelper.r) {
                            scrollHelper.r = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            scrolledView.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        if (scroller.f == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.f;
                        scroller.f = currentAnimationTimeMillis;
                        // The weight 4v - 4v² peaks at 1 when v is 0.5. With elapsed 16 ms and d
                        // 2, delta is (int)(16 * 1 * 2) = 32.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d);
                        scrollHelper.u.scrollListBy(delta);
                        WeakHashMap weakHashMap = o0.a;
                        // Posts itself again for the next animation frame until one of the stop
                        // conditions above is met.
                        scrolledView.postOnAnimation(this);
                    }
                }
                return;
            case 6:
                Object pendingValue;
                // Takes the pending value and resets it to x_2.k under the lock, so each posted
                // value is handed to h() once.
                synchronized (((androidx.lifecycle.x_2) target).a) {
                    pendingValue = ((androidx.lifecycle.x_2) target).f;
                    ((androidx.lifecycle.x_2) target).f = androidx.lifecycle.x_2.k;
                }
                ((androidx.lifecycle.x_2) target).h(pendingValue);
                return;
            case 7:
                ActivityScreen screen = (ActivityScreen) target;
                if (screen.closeRequested) {
                    screen.activity.finish();
                }
                return;
            case 8:
                ((ScreenUpdater) target).update();
                return;
            case 9:
                b();
                return;
            case 10:
                androidx.core.app.o_2 service = (androidx.core.app.o_2) target;
                Thread.currentThread();
                service.getClass();
                service.l();
                return;
            case 11:
                c();
                return;
            case 12:
                d();
                return;
            case 13:
                View view = ((TextInputLayout) target).g.k;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            case 14:
                Context context = (Context) ((AppSetIdStore) target).context;
                long lastUsedTime = AppSetIdStore.getPreferences(context).getLong("app_set_id_last_used_time", -1L);
                long expiryTime;
                // the app set ID expires 390 days after its last use
                if (lastUsedTime != -1L) {
                    // 33696000000 ms is 390 days; a stored time of -1 means the ID has never been
                    // used and so never expires.
                    expiryTime = lastUsedTime + 33696000000L;
                } else {
                    expiryTime = -1L;
                }
                if (expiryTime != -1L && System.currentTimeMillis() > expiryTime) {
                    // Each removal is committed on its own; a failed commit is only logged and
                    // does not stop the other removal.
                    if (!AppSetIdStore.getPreferences(context).edit().remove("app_set_id").commit()) {
                        String valueOf = String.valueOf(context.getPackageName());
                        Log.e("AppSet", valueOf.length() != 0 ? "Failed to clear app set ID generated for App ".concat(valueOf) : new String("Failed to clear app set ID generated for App "));
                    }
                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                        String valueOf2 = String.valueOf(context.getPackageName());
                        Log.e("AppSet", valueOf2.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(valueOf2) : new String("Failed to clear app set ID last used time for App "));
                    }
                }
                return;
            case 15:
                ErrorInfo timeoutError = new ErrorInfo(4, "Web view timed out.");
                // getAndSet(null) makes sure only one of the timeout and any other completion path
                // reports to the listener.
                FormLoadListener formLoadListener = (FormLoadListener) ((ConsentWebForm) target).pendingListener.getAndSet(null);
                if (formLoadListener != null) {
                    formLoadListener.onFailure(timeoutError.build());
                }
                return;
            case 16:
                ConsentManager consentManager = ((ConsentStateListener) target).consentManager;
                MainActivity activity = consentManager.activity;
                ConsentUpdateHandler consentUpdateHandler = new ConsentUpdateHandler(consentManager);
                // If consent is already resolved, the update handler runs straight away without
                // loading a form.
                if (((ConsentState) ((LazyProvider) ConsentComponents.get(activity).statusProvider).get()).isResolved()) {
                    consentUpdateHandler.handleConsentUpdate(null);
                    return;
                }
                FormManager formManager = (FormManager) ((LazyProvider) ConsentComponents.get(activity).formManagerProvider).get();
                ThreadGuard.check();
                androidx.appcompat.app.w_2 successHandler = new androidx.appcompat.app.w_2(activity, consentUpdateHandler, 26, false);
                ActivityHelper activityHelper = new ActivityHelper(2, consentUpdateHandler);
                formManager.getClass();
                ThreadGuard.check();
                FormTemplate formTemplate = (FormTemplate) formManager.pendingForm.get();
                // With no pending form template, the failure handler receives error code 3.
                if (formTemplate == null) {
                    activityHelper.onFailure(new ErrorInfo(3, "No available form can be built.").build());
                    return;
                } else {
                    ((zzaw) formManager.formSource.get()).zza(formTemplate).zzb().zza().load(successHandler, activityHelper);
                    return;
                }
            case 17:
                StateDrawable stateDrawable = (StateDrawable) target;
                stateDrawable.refreshState(true);
                stateDrawable.invalidateSelf();
                return;
            case 18:
                ((DragHelper) target).setState(0);
                return;
            case 19:
                ((ViewPager) target).setScrollState(0);
                return;
            case 20:
                SheetStateTask sheetStateTask = (SheetStateTask) target;
                sheetStateTask.pending = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetStateTask.behavior;
                DragHelper dragHelper = bottomSheetBehavior.S;
                // While the drag helper is settling, it settles to the target state; otherwise H()
                // is called only when R equals 2.
                if (dragHelper == null || !dragHelper.isSettling()) {
                    if (bottomSheetBehavior.R == 2) {
                        bottomSheetBehavior.H(sheetStateTask.targetState);
                        return;
                    }
                    return;
                }
                sheetStateTask.settle(sheetStateTask.targetState);
                return;
            case 21:
                AdSlotManager adSlotManager = (AdSlotManager) target;
                ViewGroup adContainer = (RelativeLayout) adSlotManager.adContainer;
                // Runs only when the ad container is missing or empty; otherwise the task stays
                // scheduled.
                if (adContainer == null || adContainer.getChildCount() <= 0) {
                    adSlotManager.destroyAds(false);
                    GameController host = (GameController) adSlotManager.host;
                    if (host.isNetworkAvailable() && !host.activity.isFinishing()) {
                        // Destroys each slot's previous response before showing, then tries the
                        // rewarded, banner and interstitial slots in that order.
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
                            if (!adSlotManager.showAd((AdStateHolder) adSlotManager.rewardedSlot) && !adSlotManager.showAd((AdStateHolder) adSlotManager.bannerSlot) && !adSlotManager.showAd((AdStateHolder) adSlotManager.interstitialSlot)) {
                                adSlotManager.showAd((AdStateHolder) adSlotManager.rewardedSlot);
                            }
                        } else {
                            // When no slot has an ad loaded, only a load of the rewarded slot is
                            // scheduled.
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
            case 23:
                ((ClientConnection) target).execute();
                return;
            case 24:
                Api.Client client = ((ClientConnection) ((ActivityHelper) target).target).client;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 25:
                NonGmsServiceBrokerClient nonGmsServiceBrokerClient = (NonGmsServiceBrokerClient) target;
                nonGmsServiceBrokerClient.i = false;
                nonGmsServiceBrokerClient.h = null;
                nonGmsServiceBrokerClient.e.onConnectionSuspended(1);
                return;
            case 26:
                ((ConnectionWorker) target).callbacks.zae(new ConnectionResult(4));
                return;
            case 27:
                // Kind 27 always throws a NullPointerException; only the constructor at the end of
                // this class sets this kind.
                throw null;
            case 28:
                MessageScene messageScene = (MessageScene) target;
                try {
                    ArrayList arrayList = messageScene.hintCells;
                    if (arrayList != null) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            int[] cellPosition = (int[]) it.next();
                            // Each entry holds two indexes used to look up a cell, which is then
                            // unhighlighted and redrawn.
                            Cell cell = messageScene.panel.cellAt(cellPosition[0], cellPosition[1]);
                            cell.highlighted = false;
                            cell.redraw();
                        }
                        messageScene.hintCells.clear();
                        messageScene.hintCells = null;
                        // Clears the shared busy flag and removes this task only after every hint
                        // cell has been reset.
                        MessageScene.busy = false;
                        ((GameController) messageScene.host).scheduler.removeTask(this);
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                zzbk listener = ((AdEventRelay) target).state.listener;
                if (listener != null) {
                    try {
                        // Reports the failed load with code 1; a RemoteException is logged and not
                        // rethrown.
                        listener.zzc(1);
                        return;
                    } catch (RemoteException e5) {
                        com.google.android.gms.ads.internal.util.client.k_2.i("Could not notify onAdFailedToLoad event.", e5);
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * The connection manager argument is ignored; this constructor always sets kind 27.
     */
    public i_2(ConnectionManager connectionManager, androidx.core.provider.l_2 request) {
        this.e = 27;
        this.f = request;
    }
}
