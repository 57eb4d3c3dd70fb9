package rc4812.android.classicSudoku.admobAdsLib;

import java.util.concurrent.atomic.AtomicBoolean;

import app.overlay.AdSlotManager;

import s1.n_2;

/**
 * Ad listener for one slot of the {@link AdSlotManager}.
 * When a load fails with any code but 2, the next slot in the chain is scheduled:
 *   slot 3 -> slot 2, slot 2 -> slot 1, slot 1 -> slot 3.
 */
public final class AdSlotListener extends s1.d_2 {
    public final AdSlotManager slots;
    public final int slotIndex; // 3=Rewarded 2=Banner 1=Interstitial
    public AdSlotListener(AdSlotManager slots, int index) {
        this.slots = slots;
        this.slotIndex = index;
    }
    @Override
    public final void e() {
    }
    /**
     * On failure, the slot's own flag and the shared loading flag are cleared before the next slot
     * is scheduled.
     */
    @Override // Load failed: schedule the next slot in the chain
    public final void b(n_2 le) {
        setLoadingFlag(false);
        ((AtomicBoolean) slots.loadingFlag).set(false);
        // Any other error code moves on along the chain 3 -> 2 -> 1 -> 3, so slots keep cycling
        // while loads fail.
        if (le.a != 2) { // code 2 schedules nothing
            if (slotIndex == 3) {
                slots.scheduleLoad((AdStateHolder) slots.bannerSlot);
            } else if (slotIndex == 2) {
                slots.scheduleLoad((AdStateHolder) slots.interstitialSlot);
            } else if (slotIndex == 1) {
                slots.scheduleLoad((AdStateHolder) slots.rewardedSlot);
            }
        }
    }
    @Override
    public final void a() {
        setLoadingFlag(false);
        ((AtomicBoolean) slots.loadingFlag).set(false);
        slots.scheduleLoad((AdStateHolder) slots.rewardedSlot);
    }
    @Override
    public final void d() {
        setLoadingFlag(true);
    }
    /**
     * The slot's loaded field must be an AtomicBoolean; an index outside 1 to 3 changes nothing.
     */
    public final void setLoadingFlag(boolean state) {
        if (slotIndex == 1) ((AtomicBoolean) ((AdStateHolder) slots.interstitialSlot).loaded).set(state);
        else if (slotIndex == 2) ((AtomicBoolean) ((AdStateHolder) slots.bannerSlot).loaded).set(state);
        else if (slotIndex == 3) ((AtomicBoolean) ((AdStateHolder) slots.rewardedSlot).loaded).set(state);
    }
}
