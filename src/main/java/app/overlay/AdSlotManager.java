package app.overlay;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.game.ui.GameView;
import rc4812.android.classicSudoku.admobAdsLib.AdManager;
import rc4812.android.classicSudoku.admobAdsLib.AdSlotListener;
import rc4812.android.classicSudoku.admobAdsLib.AdStateHolder;
import sudoku.game.GameController;

/**
 * The three banner slots (normal, eCPM and eCPM high ids) and the container that shows one of
 * them over the game: at the bottom in portrait, at the right side in landscape.
 * One banner load runs at a time (loadingFlag), posted on the game view; a failed load moves
 * on to the next slot (see {@link AdSlotListener}). Loads run only while the slots are active.
 */
public final class AdSlotManager {
    /** Delay before a banner load, in ms. */
    public static final long LOAD_DELAY = 10000L;

    public final AdManager owner;
    public final GameController host;
    public final GameView scheduler;
    public RelativeLayout adContainer;
    /** Set while a banner load runs or a loaded banner is held. */
    public final AtomicBoolean loadingFlag = new AtomicBoolean(false);
    public AdStateHolder interstitialSlot; // slot 1, normal banner id
    public AdStateHolder bannerSlot;       // slot 2, eCPM banner id
    public AdStateHolder rewardedSlot;     // slot 3, eCPM high banner id
    private volatile boolean active;
    private final CopyOnWriteArrayList<Runnable> pendingLoads = new CopyOnWriteArrayList<>();

    /** Creates the manager with no slots; it stays inactive until {@link #setActive} allows loads. */
    public AdSlotManager(AdManager owner, GameController host) {
        this.owner = owner;
        this.host = host;
        this.scheduler = host.panels;
    }

    /** Creates a banner slot: a banner view of the given size for the id, with its listener. */
    public final AdStateHolder createSlot(String id, int index, s1.i_2 size) {
        s1.k_2 adView = new s1.k_2(host.activity);
        adView.setAdSize(size);
        adView.setAdUnitId(id);
        adView.setAdListener(new AdSlotListener(this, index));
        return new AdStateHolder(host, adView);
    }

    /**
     * Posts a load of the slot's banner after {@link #LOAD_DELAY}, unless the slots are inactive
     * or another load runs. The load is skipped when, by then, the slots were stopped, the
     * network is gone or the activity is finishing.
     */
    public final void scheduleLoad(final AdStateHolder slot) {
        // getAndSet claims the flag in one step, so only one caller can post a load; a caller that
        // finds it set leaves it set.
        if (!active || slot == null || slot.adLoader == null || loadingFlag.getAndSet(true)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The task drops itself from both lists first, so destroyAds never tries to cancel
                // a task that already ran.
                pendingLoads.remove(this);
                scheduler.removeTask(this);
                // A skipped load clears the flag so a later scheduleLoad can run; a started load
                // keeps it set.
                if (!active || !host.isNetworkAvailable() || host.activity.isFinishing()) {
                    loadingFlag.set(false);
                    return;
                }
                ((s1.k_2) slot.adLoader).loadAd();
            }
        };
        pendingLoads.add(task);
        scheduler.postDelayedTask(LOAD_DELAY, task);
    }

    /**
     * Shows the slot's banner in the ad container over the game, if the slot has an ad loaded.
     *
     * @return whether the banner is shown
     */
    public final boolean showAd(AdStateHolder slot) {
        if (slot == null || !slot.isAdLoaded() || host.activity.isFinishing()) {
            return false;
        }
        s1.k_2 adView = (s1.k_2) slot.adLoader;
        RelativeLayout container = adContainer;
        // The container is made once and reused for every banner shown.
        if (container == null) {
            container = new RelativeLayout(host.activity);
            container.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            adContainer = container;
        }
        // A view with a parent cannot be added to another group, so the banner leaves any earlier
        // parent first.
        container.removeAllViews();
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only an explicit FALSE puts the banner at the right; null takes the bottom, as true
        // does.
        if (Boolean.FALSE.equals(host.screenMetrics.visible)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        container.addView(adView, params);
        // Added to the overlay only the first time; later shows reuse the attached container.
        if (container.getParent() == null) {
            host.addOverlay(container);
        }
        return true;
    }

    /** Allows (true) or stops (false) the banner loads; stopping also takes the banner down. */
    public final void setActive(boolean on) {
        // Set before the banner is taken down, so a task that runs now sees the slots inactive.
        active = on;
        if (!on) {
            destroyAds(true);
        }
    }

    /**
     * Takes the banner off the screen.
     *
     * @param cancelLoads also drops the loads still waiting to run
     */
    public final void destroyAds(boolean cancelLoads) {
        RelativeLayout container = adContainer;
        if (container != null) {
            container.removeAllViews();
            host.removeOverlay(container);
        }
        // Without cancelLoads, waiting loads stay posted and the flag keeps its state.
        if (cancelLoads && !pendingLoads.isEmpty()) {
            for (Runnable task : pendingLoads) {
                scheduler.removeTask(task);
            }
            pendingLoads.clear();
            loadingFlag.set(false);
        }
    }
}
