package androidx.core.app;

import androidx.appcompat.widget.j0_2;

import rc4812.android.classicSudoku.admobAdsLib.InterstitialManager;

/**
 * Runnable that dispatches on its kind. Kind 29: loads the interstitial slot g of the
 * {@link InterstitialManager} f, then removes itself from the manager's scheduler.
 */
public final class a_2 implements Runnable {
    public final Object f;
    public final Object g;
    public final int e;

    /** The boolean only tells this constructor apart; it is not used. */
    public a_2(Object target, Object argument, int kind, boolean unused) {
        this.f = target;
        this.g = argument;
        this.e = kind;
    }

    @Override
    public final void run() {
        switch (e) {
            case 29:
                InterstitialManager inter = (InterstitialManager) f;
                try {
                    ((j0_2) g).load();
                } catch (Exception ignored) {
                } finally {
                    inter.scheduler.removeTask(this);
                }
                return;
            default:
                return;
        }
    }
}
