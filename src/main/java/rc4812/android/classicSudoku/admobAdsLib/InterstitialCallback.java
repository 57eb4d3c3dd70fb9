package rc4812.android.classicSudoku.admobAdsLib;

import com.google.android.gms.internal.ads.n80;

import s1.u_2;

/**
 * Full-screen content callback of an interstitial slot.
 * In both {@link #a} and {@link #c} it releases the slot, resets the manager's flags
 * and loads the eCPM high slot again.
 */
public final class InterstitialCallback extends u_2 {
    public final n80 holder;
    public InterstitialCallback(n80 holder) { this.holder = holder; }
    @Override
    public final void a() {
        ((InterstitialSlot) holder.e).release();
        InterstitialManager inter = (InterstitialManager) holder.f;
        inter.showing.set(false);
        inter.loading.set(false);
        // A finished show resets the failure count to 0.
        inter.failCount.set(0);
        inter.loadSlot(inter.eCPM_HIGHSlot);
    }
    @Override
    public final void e() {
    }
    @Override
    public final void c() {
        ((InterstitialSlot) holder.e).release();
        InterstitialManager inter = (InterstitialManager) holder.f;
        inter.showing.set(false);
        inter.loading.set(false);
        inter.failCount.set(0);
        inter.loadSlot(inter.eCPM_HIGHSlot);
    }
}
