package rc4812.android.classicSudoku.admobAdsLib;

/**
 * Loads one interstitial slot of the {@link InterstitialManager}, then removes itself from the
 * manager's scheduler.
 */
public final class InterstitialLoadTask implements Runnable {
    public final InterstitialManager manager;
    public final InterstitialSlot slot;

    public InterstitialLoadTask(InterstitialManager manager, InterstitialSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public final void run() {
        try {
            slot.load();
        } catch (Exception ignored) {
        } finally {
            // In finally, so the task always leaves the scheduler, even when load throws.
            manager.scheduler.removeTask(this);
        }
    }
}
