package rc4812.android.classicSudoku.admobAdsLib;

/**
 * Work that runs off the main thread, picked by kind.
 * Kind 1: reads and checks the ad ids of the {@link AdManager} target
 * ({@link AdManager#loadConfig}); a failure only leaves the ids unset.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // The exception is swallowed so a failed read does not end the background thread;
                // the ids stay unset.
                try {
                    AdManager.loadConfig((AdManager) target);
                } catch (Exception ignored) {
                }
                return;
            // Any other kind does nothing.
            default:
                return;
        }
    }
}
