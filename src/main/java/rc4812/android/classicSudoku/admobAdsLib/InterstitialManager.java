package rc4812.android.classicSudoku.admobAdsLib;

import sudoku.game.GameController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import s1.h_2;

import app.game.ui.GameView;

/**
 * Holds the three interstitial slots (normal, eCPM and eCPM high) and schedules
 * their loads on the game view.
 */
public final class InterstitialManager {

    public final Object lock = new Object();

    public final GameController context;
    public final AdManager owner;
    public final GameView scheduler;
    public InterstitialSlot normalSlot;       // slot 1, normal interstitial id
    public InterstitialSlot eCPMSlot;         // slot 2, eCPM interstitial id
    public InterstitialSlot eCPM_HIGHSlot; // slot 3, eCPM high interstitial id
    public h_2 interstitial;
    /**
     * loading starts as true, so the manager counts as loading until a callback clears it.
     */
    public final AtomicBoolean loading = new AtomicBoolean(true);
    public final AtomicInteger failCount = new AtomicInteger(0);
    public int maxAttempts = 3;
    public final AtomicBoolean showing = new AtomicBoolean(false);

    /** Creates the manager with empty slots. */
    public InterstitialManager(AdManager owner, GameController context) {
        this.context = context;
        this.scheduler = context.panels;
        this.owner = owner;
        this.eCPM_HIGHSlot = eCPMSlot = normalSlot = null;
    }

    /** Whether any slot reports itself busy or an interstitial is showing. */
    public final synchronized boolean isBusy() {
        // All three slots must be set, or this throws; initInterstitials leaves them null when no
        // ids are loaded.
        return eCPM_HIGHSlot.isBusy() || eCPMSlot.isBusy() || normalSlot.isBusy() || showing.get();
    }

    /**
     * Schedules the slot to load after 3 seconds when the network is available, the activity
     * is not finishing and the slot has an id; otherwise clears the showing flag.
     */
    public final synchronized void loadSlot(InterstitialSlot slot) {
        // With no network, a finishing activity or an empty id, nothing is scheduled and only the
        // showing flag is cleared.
        if (!context.isNetworkAvailable() || context.activity.isFinishing()||slot.adUnitId.isEmpty()) {
            this.showing.set(false);
        } else {
            // Each call posts its own task after 3000 ms, so repeated calls can queue several
            // loads.
            scheduler.postDelayedTask(3000L, new InterstitialLoadTask(this, slot));
        }
    }
}
