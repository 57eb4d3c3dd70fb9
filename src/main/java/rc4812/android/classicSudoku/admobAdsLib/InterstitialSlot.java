package rc4812.android.classicSudoku.admobAdsLib;

import com.google.android.gms.internal.ads.n80;

import java.util.concurrent.atomic.AtomicBoolean;

import rc4812.android.classicSudoku.MainActivity;

import s1.h_2;
import s1.n_2;

/**
 * One interstitial slot of the {@link InterstitialManager}: its ad unit id and the ad it
 * has loaded. The load runs from {@link InterstitialLoadTask}.
 */
public final class InterstitialSlot {
    public final InterstitialManager manager;
    /** The ad unit id, never null. */
    public final String adUnitId;
    /** 1 normal, 2 eCPM, 3 eCPM high. */
    public final int index;
    private final AtomicBoolean loading = new AtomicBoolean(false);
    private volatile h_2 ad;

    public InterstitialSlot(InterstitialManager manager, String id, int index) {
        this.manager = manager;
        // A null id becomes empty, which load treats as nothing to load.
        this.adUnitId = id == null ? "" : id;
        this.index = index;
    }

    /** Whether the slot is loading or holds a loaded ad, so no new load is needed. */
    public final boolean isBusy() {
        return loading.get() || ad != null;
    }

    /** Whether the slot holds a loaded ad. */
    public final boolean isReady() {
        return ad != null;
    }

    public final h_2 getAd() {
        return ad;
    }

    /** Releases the loaded ad; the slot can load again. */
    public final void release() {
        ad = null;
        // Clearing loading too lets a slot whose load never reported back start a new load.
        loading.set(false);
    }

    /**
     * Loads an interstitial for the slot's id unless the slot is busy, the id is empty or the
     * activity is finishing. A loaded ad gets the {@link InterstitialCallback} of this slot.
     */
    public final void load() {
        MainActivity activity = manager.context.activity;
        // The cheap checks come first and getAndSet comes last, so loading is claimed only when a
        // load really starts, and only once if two calls race.
        if (adUnitId.isEmpty() || activity == null || activity.isFinishing() || ad != null
                || loading.getAndSet(true)) {
            return;
        }
        final InterstitialSlot slot = this;
        h_2.load(activity, adUnitId, new h_2.LoadCallback() {
            @Override
            public void onAdLoaded(h_2 loaded) {
                // The content callback is set before the ad is published, so anyone reading ad
                // gets it with its callback.
                loaded.setFullScreenContentCallback(new InterstitialCallback(new n80(slot, manager)));
                ad = loaded;
                // ad is set before loading clears, so isBusy never sees a moment with neither set.
                loading.set(false);
            }

            @Override
            public void onAdFailedToLoad(n_2 error) {
                ad = null;
                loading.set(false);
            }
        });
    }
}
