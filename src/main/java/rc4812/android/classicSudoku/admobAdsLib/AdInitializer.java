package rc4812.android.classicSudoku.admobAdsLib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.atomic.AtomicBoolean;

import sudoku.game.GameController;

/**
 * Initializes the Mobile Ads SDK once a network is available. When the initialization has
 * completed, the banner slots are allowed to load, the mute state is applied and the ads are
 * refreshed.
 */
public final class AdInitializer {

    public final AdManager owner;
    public final GameController context;
    /** Set once initialization was asked for. */
    private final AtomicBoolean wanted = new AtomicBoolean(false);
    /** Set once MobileAds.initialize was called. */
    private final AtomicBoolean requested = new AtomicBoolean(false);
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private ConnectivityManager.NetworkCallback networkCallback;
    private volatile boolean paused;
    private volatile boolean destroyed;

    public AdInitializer(AdManager owner, GameController context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * Initializes the SDK now when the network is available; otherwise waits for a network
     * (not while paused) and initializes then. Runs on the main thread.
     */
    public final void initializeAdmob_MobileAdsWhenConnected() {
        // Recorded before any early return, so a later resume knows initialization is still
        // wanted.
        wanted.set(true);
        if (destroyed || requested.get()) {
            return;
        }
        if (context.isNetworkAvailable()) {
            initialize();
        } else if (!paused) {
            waitForNetwork();
        }
    }

    public final boolean isMobileAdsInitialized() {
        return initialized.get();
    }

    /** Stops waiting for a network. */
    public final void pause() {
        paused = true;
        stopWaiting();
    }

    /** Goes on waiting for a network when the SDK is still to be initialized. */
    public final void resume() {
        paused = false;
        if (wanted.get() && !requested.get() && !destroyed) {
            initializeAdmob_MobileAdsWhenConnected();
        }
    }

    /** Stops waiting for a network; a later initialization result is ignored. */
    public final void destroy() {
        destroyed = true;
        stopWaiting();
    }

    private void initialize() {
        // getAndSet lets only the first caller through, so MobileAds.initialize runs at most once
        // even if several network callbacks were posted.
        if (destroyed || requested.getAndSet(true)) {
            return;
        }
        // Once the request is made, the network callback has no more use.
        stopWaiting();
        MobileAds.initialize(context.activity, this::onInitialized);
    }

    private void onInitialized() {
        // Set even after destroy, so isMobileAdsInitialized reports the SDK state; only the banner
        // work is skipped.
        initialized.set(true);
        if (destroyed) {
            return;
        }
        if (owner.bannerSet != null) {
            owner.bannerSet.setActive(true);
        }
        owner.applyMuteState();
        owner.refreshAds();
    }

    private synchronized void waitForNetwork() {
        // At most one registration; a second wait keeps the callback already registered.
        if (networkCallback != null) {
            return;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.activity
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // onAvailable runs on a ConnectivityManager thread; the post moves initialize
                    // to the main thread.
                    context.mainHandler.post(AdInitializer.this::initialize);
                }
            };
            connectivity.registerDefaultNetworkCallback(callback);
            // Stored only after registering succeeded, so stopWaiting never unregisters a callback
            // that was not registered.
            networkCallback = callback;
        } catch (Exception ignored) {
        }
    }

    private synchronized void stopWaiting() {
        ConnectivityManager.NetworkCallback callback = networkCallback;
        if (callback == null) {
            return;
        }
        // Cleared before unregistering, so even a failing unregister leaves no callback behind and
        // waitForNetwork can register again.
        networkCallback = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.activity
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivity.unregisterNetworkCallback(callback);
        } catch (Exception ignored) {
        }
    }
}
