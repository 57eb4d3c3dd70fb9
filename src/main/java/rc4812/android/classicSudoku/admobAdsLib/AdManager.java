package rc4812.android.classicSudoku.admobAdsLib;

import android.os.RemoteException;


import com.google.android.gms.ads.MobileAds;

import sudoku.game.GameController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.overlay.AdSlotManager;

import rc4812.android.classicSudoku.R;

import app.game.ui.GameView;

import z1.o1_2;

/**
 * Entry point for the AdMob ads.
 * Holds the decrypted ad unit ids and works with:
 *  - {@link AdInitializer}: SDK initialization
 *  - {@link InterstitialManager}: the three interstitial slots
 *  - {@link AdSlotManager}: the three banner slots
 *
 * The ad unit ids are stored encrypted in the string resources and decrypted with {@link KeyManager}.
 */
public final class AdManager {

    /** Guards the reload requests on the banner and interstitial managers. */
    public final Object lock = new Object();
    public final GameController context;
    public final AdInitializer initializer;
    public AdUnitIds adIds;
    public AdSlotManager bannerSet;
    public InterstitialManager interstitials;
    /** Reads the ad id resources and holds the decryption key and the decrypted ids. */
    public final AdStateHolder configDecryptor;
    public ConsentManager consentManager;

    /** Creates the AdManager with its initializer and its id decryptor. */
    public AdManager(GameController context) {
        this.context      = context;
        this.initializer  = new AdInitializer(this, context);
        this.configDecryptor = new AdStateHolder(context);
    }

    /**
     * Builds the decryption key from the ad unit id resources, decrypts the stored ids and
     * keeps them in {@link #adIds} only when every id starts with the decrypted app id prefix.
     * A resource id is used for each id that could not be decrypted.
     */
    public static boolean loadConfig(AdManager manager) {
        // The key is built from character tokens of the seven id resources, so changing any of
        // those strings or their order changes the key.
        AdStateHolder decryptor = manager.configDecryptor;
        AdUnitIds pvtArray = (AdUnitIds) decryptor.adLoader;
        ArrayList<String> lPvts = new ArrayList<>();
        lPvts.add(AdStateHolder.expand(decryptor.getStringResource(R.string.admob_app_id)));
        lPvts.add(AdStateHolder.expand(decryptor.getStringResource(R.string.admob_interNormal_id)));
        lPvts.add(AdStateHolder.expand(decryptor.getStringResource(R.string.admob_interECPM_id)));
        lPvts.add(AdStateHolder.expand(decryptor.getStringResource(R.string.admob_interECPM_HIGH_id)));
        lPvts.add(AdStateHolder.expand(decryptor.getStringResource(R.string.admob_bannerNormal_id)));
        lPvts.add(AdStateHolder.expand(decryptor.getStringResource(R.string.admob_bannerECPM_id)));
        lPvts.add(AdStateHolder.expand(decryptor.getStringResource(R.string.admob_bannerECPM_HIGH_id)));
        // Per id, the three positions start at 1, 2 and 9; after k ids they are 1+k, 2+k and 9-k.
        int contPos = 1; // first token position, moves forward per id
        int idxTimes = 2; // second token position, moves forward per id
        int idxFreq = 9; // third token position, moves backward per id
        String sPvt_ = "ñ";//first token: "ñ"
        for (String sPivots : lPvts) {
            sPvt_+=AdStateHolder.tokenAt(contPos, sPivots);
            sPvt_+=AdStateHolder.tokenAt(idxTimes, sPivots);
            sPvt_+=AdStateHolder.tokenAt(idxFreq, sPivots);
            // idxTimes is 4 only on the third id, so this separator is added exactly once.
            if (idxTimes == 4) {sPvt_ +="Ñ";} // separator after the third id
            contPos++; idxTimes++; idxFreq--;
        }
        sPvt_ += "ñ";//concat last token: "ñ"
        sPvt_ += "Ñ";//concat last token: "Ñ"
        decryptor.loaded = new KeyManager(sPvt_);

        String userRep = "";
        GameController owner = (GameController) decryptor.controller;
        final String suffixTest;
        {
            // Two-character suffix derived from the character sum of the package name
            String sp = owner.activity.getPackageName();
            int sum=0;
            for(int i=0;i<sp.length();i++){sum += sp.charAt(i);}
            // The sum is taken over char codes, minus 2561, as one char written twice; the check
            // below only passes when that char is '=', so a different package name gives a
            // different suffix.
            int test = sum-2561; String stest = String.valueOf((char) test); suffixTest =stest+stest;
        }
        String userInm = "";
        // Any decrypt failure leaves userInm or userRep empty, and the check below then fails.
        try {
            String encrypted = decryptor.getStringResource(R.string.user_inma).concat(suffixTest);
            userInm = ((KeyManager)decryptor.loaded).decrypt(encrypted);
            encrypted = decryptor.getStringResource(R.string.user_rafa);
            userRep = ((KeyManager)decryptor.loaded).decrypt(encrypted);
        } catch (Exception ignored) { }

        // All four conditions must hold; otherwise no id is decrypted, adIds stays unset and false
        // is returned.
        boolean debugMode = !userInm.isEmpty()
                && userInm.equals(decryptor.getStringResource(R.string.admob_app_id))
                && suffixTest.equals("==")
                && userRep.equals(owner.activity.getPackageName());

        if (debugMode) {
            // The key is valid: decrypt the ad unit ids, falling back to the resource ids
            try {
                // When the tick is odd, the field keeps the value it had before, and the finally
                // block only replaces an empty value.
                if (AdStateHolder.isEvenTimeTick()) {
                    String encrypted = decryptor.getStringResource(R.string.user_moscale).concat(suffixTest);
                    pvtArray.h = ((KeyManager)decryptor.loaded).decrypt(encrypted); // eCPM high interstitial
                }
            } catch (Exception ignored) {
            } finally {
                // The finally block runs even after a decrypt exception, so an empty value always
                // falls back to the resource id.
                if (((String) pvtArray.h).isEmpty()) { pvtArray.h = decryptor.getStringResource(R.string.admob_interECPM_HIGH_id); }
            }
            try {
                if (AdStateHolder.isEvenTimeTick()) {
                    String encrypted = decryptor.getStringResource(R.string.user_mamen).concat(suffixTest);
                    pvtArray.g = ((KeyManager)decryptor.loaded).decrypt(encrypted); // eCPM interstitial
                }
            } catch (Exception ignored) {
            } finally {
                if (((String) pvtArray.g).isEmpty()) { pvtArray.g = decryptor.getStringResource(R.string.admob_interECPM_id); }
            }
            try {
                if (AdStateHolder.isEvenTimeTick()) {
                    String encrypted = decryptor.getStringResource(R.string.user_sofi).concat(suffixTest);
                    pvtArray.f = ((KeyManager)decryptor.loaded).decrypt(encrypted); // normal interstitial
                }
            } catch (Exception ignored) {
            } finally {
                if (((String) pvtArray.f).isEmpty()) { pvtArray.f = decryptor.getStringResource(R.string.admob_interNormal_id); }
            }

            try {
                if (AdStateHolder.isEvenTimeTick()) {
                    String encrypted = decryptor.getStringResource(R.string.user_ka).concat(suffixTest);
                    pvtArray.k = ((KeyManager)decryptor.loaded).decrypt(encrypted); // eCPM high banner
                }
            } catch (Exception ignored) {
            } finally {
                if (((String) pvtArray.k).isEmpty()) { pvtArray.k = decryptor.getStringResource(R.string.admob_bannerECPM_HIGH_id); }
            }
            try {
                if (AdStateHolder.isEvenTimeTick()) {
                    String encrypted = decryptor.getStringResource(R.string.user_frisby).concat(suffixTest);
                    pvtArray.j = ((KeyManager)decryptor.loaded).decrypt(encrypted); // eCPM banner
                }
            } catch (Exception ignored) {
            } finally {
                if (((String) pvtArray.j).isEmpty()) { pvtArray.j = decryptor.getStringResource(R.string.admob_bannerECPM_id); }
            }
            try {
                if (AdStateHolder.isEvenTimeTick()) {
                    String encrypted = decryptor.getStringResource(R.string.user_ale).concat(suffixTest);
                    pvtArray.i = ((KeyManager)decryptor.loaded).decrypt(encrypted); // normal banner
                }
            } catch (Exception ignored) {
            } finally {
                if (((String) pvtArray.i).isEmpty()) { pvtArray.i = decryptor.getStringResource(R.string.admob_bannerNormal_id); }
            }
            ((KeyManager)decryptor.loaded).clearKey(); // Clear the key after decryption

            // Strip the "~suffix" from the decrypted app id to get the common id prefix
            int pos = userInm.indexOf('~');
            // Without a '~', the whole decrypted app id is used as the prefix.
            if(pos != -1) { userInm = userInm.substring(0, pos); }

            // All ids must start with the app id prefix to confirm the decryption
            if (((String) pvtArray.h).startsWith(userInm) && ((String) pvtArray.g).startsWith(userInm) && ((String) pvtArray.f).startsWith(userInm)
            && ((String) pvtArray.k).startsWith(userInm) && ((String) pvtArray.j).startsWith(userInm) && ((String) pvtArray.i).startsWith(userInm)) {
                // Ids are published only after all six pass the prefix check; on failure adIds
                // keeps its earlier value.
                manager.adIds = pvtArray;
                return true;
            }
        }
        return false;
    }

    /** Reloads the banner slots and, when no interstitial slot is busy, the eCPM high interstitial. */
    public final void refreshAds() {
        synchronized (lock) {
            // Without banner slots or SDK initialization, nothing is reloaded at all, not even the
            // interstitial.
            if (bannerSet == null || !initializer.isMobileAdsInitialized()) return;
            AdSlotManager slots = bannerSet;
            // Posts the banner reload task to the game view
            ((GameView) slots.scheduler).postDelayedTask(0L, new androidx.activity.i_2(21, slots));
            // The interstitials are checked again after the banner post, so a missing manager only
            // skips the interstitial part.
            if (interstitials == null || interstitials.isBusy() || this.interstitials == null || !initializer.isMobileAdsInitialized()) {
                return;
            }
            // The eCPM high slot is reloaded only when it does not already report itself busy.
            if (!interstitials.eCPM_HIGHSlot.isBusy()) {
                interstitials.loadSlot(interstitials.eCPM_HIGHSlot);
            }
        }
    }

    /**
     * Computes the ad size for the given position and recreates the three banner slots.
     * Nothing is recreated when no ad ids are loaded or no valid ad size fits.
     *
     * @param x the horizontal position, -1 when not set
     * @param y the vertical position
     */
    public final void setBannerPosition(float x, float y) {
        GameController lsGame = context;
        AdSizeProvider adSizeProvider = new AdSizeProvider(lsGame.activity);
        // The size is computed before the adIds check, even though it goes unused when no ids are
        // loaded.
        s1.i_2 ads = adSizeProvider.computeAdSize(x, y);
        if (adIds == null)
            return;
        // Slot 1 takes id i, slot 2 takes id j and slot 3 takes id k; these are the normal, eCPM
        // and eCPM high banner ids.
        String intPvt = (String) adIds.i;
        String banPvt = (String) adIds.j;
        String rewPvt = (String) adIds.k;
        try {
            if (bannerSet == null) {
                bannerSet = new AdSlotManager(this, lsGame);
            }

            // An equal to s1.i_2.l means no valid size fits, so the existing slots are kept as
            // they are.
            if (ads != null && !ads.equals(s1.i_2.l)) {
                AdSlotManager slots = bannerSet;
                // The slots are deactivated and their old views released before they are replaced,
                // so no old view stays live.
                slots.setActive(false);
                AdStateHolder first = (AdStateHolder) slots.interstitialSlot;
                if (first != null) {
                    try {
                        s1.m_2 view = (s1.k_2) first.adLoader;
                        if (view != null) {
                            view.a();
                        }
                    } catch (Exception ignored) {}
                }
                AdStateHolder second = (AdStateHolder) slots.bannerSlot;
                if (second != null) {
                    try {
                        s1.m_2 view = (s1.k_2) second.adLoader;
                        if (view != null) {
                            view.a();
                        }
                    } catch (Exception ignored) {}
                }
                AdStateHolder third = (AdStateHolder) slots.rewardedSlot;
                if (third != null) {
                    try {
                        s1.m_2 view = (s1.k_2) third.adLoader;
                        if (view != null) {
                            view.a();
                        }
                    } catch (Exception ignored) {}
                }
                slots.interstitialSlot = slots.createSlot(intPvt, 1, ads);
                slots.bannerSlot = slots.createSlot(banPvt, 2, ads);
                slots.rewardedSlot = slots.createSlot(rewPvt, 3, ads);
            }
        } catch (Exception ignored){}
    }

    /** Creates the interstitial manager and its three slots from the loaded ids. */
    public final void initInterstitials() {
        try {
            // The manager is created even without ids, so later null checks on interstitials pass
            // while its slots stay null.
            if (interstitials == null) {
                interstitials = new InterstitialManager(this, context);
            }
            if (adIds == null)
                return;
            InterstitialManager inter = interstitials;
            String intPvt = (String) adIds.f;
            String pvtInteres = (String) adIds.g;
            String pvtInterPlus = (String) adIds.h;
            inter.normalSlot = new InterstitialSlot(inter, intPvt,1);
            inter.eCPMSlot = new InterstitialSlot(inter, pvtInteres,2);
            inter.eCPM_HIGHSlot = new InterstitialSlot(inter, pvtInterPlus,3);
        } catch (Exception ignored){}
    }

    /** Stops the consent network monitoring and pauses the initializer and the banner views. */
    public final void pause() {
        ConsentManager consent = consentManager;
        // Monitoring is stopped here only while the ads have not started; once started, the
        // monitor is left alone.
        if (consent != null && !consent.started.get()) {
            NetworkMonitor monitor = consent.networkMonitor;
            if (monitor != null) {
                AtomicBoolean registered = monitor.registered;
                if (registered.get()) {
                    // The registered flag is cleared only after a successful unregister, so a
                    // failed attempt can be repeated.
                    try {
                        monitor.connectivity.unregisterNetworkCallback(monitor.callback);
                        registered.set(false);
                    } catch (Exception ignored) {}
                }
            }
        }
        AdInitializer initializer = this.initializer;
        if(initializer != null) {
            initializer.pause();
        }
        AdSlotManager slots = bannerSet;
        if (slots != null) {
            AdStateHolder first = (AdStateHolder) slots.interstitialSlot;
            if (first != null) {
                s1.m_2 view = (s1.k_2) first.adLoader;
                if (view != null) {
                    view.c();
                }
            }
            AdStateHolder second = (AdStateHolder) slots.bannerSlot;
            if (second != null) {
                s1.m_2 view = (s1.k_2) second.adLoader;
                if (view != null) {
                    view.c();
                }
            }
            AdStateHolder third = (AdStateHolder) slots.rewardedSlot;
            if (third != null) {
                s1.m_2 view = (s1.k_2) third.adLoader;
                if (view != null) {
                    view.c();
                }
            }
        }
    }

    /** Restarts the consent network monitoring and resumes the initializer and the banner views. */
    public final void resume() {
        ConsentManager consent = consentManager;
        if (consent != null && !consent.started.get()) {
            NetworkMonitor monitor = consent.networkMonitor;
            if (monitor != null) {
                // start() restarts the monitor that pause unregistered.
                monitor.start();
            }
        }
        AdInitializer initializer = this.initializer;
        if(initializer != null) {
            initializer.resume();
        }
        AdSlotManager slots = bannerSet;
        if (slots != null) {
            AdStateHolder first = (AdStateHolder) slots.interstitialSlot;
            if (first != null) {
                s1.m_2 view = (s1.k_2) first.adLoader;
                if (view != null) {
                    view.d();
                }
            }
            AdStateHolder second = (AdStateHolder) slots.bannerSlot;
            if (second != null) {
                s1.m_2 view = (s1.k_2) second.adLoader;
                if (view != null) {
                    view.d();
                }
            }
            AdStateHolder third = (AdStateHolder) slots.rewardedSlot;
            if (third != null) {
                s1.m_2 view = (s1.k_2) third.adLoader;
                if (view != null) {
                    view.d();
                }
            }
        }
    }

    /** Stops the consent network monitoring and releases the initializer, the banner slots and the interstitial slots. */
    public final void destroy() {
        ConsentManager consent = consentManager;
        if (consent != null && !consent.started.get()) {
            NetworkMonitor monitor = consent.networkMonitor;
            if (monitor != null) {
                AtomicBoolean registered = monitor.registered;
                if (registered.get()) {
                    try {
                        monitor.connectivity.unregisterNetworkCallback(monitor.callback);
                        registered.set(false);
                    } catch (Exception ignored) {}
                }
            }
        }
        AdInitializer initializer = this.initializer;
        if(initializer != null) {
            initializer.destroy();
        }
        AdSlotManager slots = bannerSet;
        if (slots != null) {
            // The slots are deactivated before their views are released, so no new load is
            // scheduled during teardown.
            slots.setActive(false);
            AdStateHolder first = (AdStateHolder) slots.interstitialSlot;
            if (first != null) {
                try {
                    s1.m_2 view = (s1.k_2) first.adLoader;
                    if (view != null) {
                        view.a();
                    }
                } catch (Exception ignored) {}
            }
            AdStateHolder second = (AdStateHolder) slots.bannerSlot;
            if (second != null) {
                try {
                    s1.m_2 view = (s1.k_2) second.adLoader;
                    if (view != null) {
                        view.a();
                    }
                } catch (Exception ignored) {}
            }
            AdStateHolder third = (AdStateHolder) slots.rewardedSlot;
            if (third != null) {
                try {
                    s1.m_2 view = (s1.k_2) third.adLoader;
                    if (view != null) {
                        view.a();
                    }
                } catch (Exception ignored) {}
            }
        }
        InterstitialManager inter = interstitials;
        if (inter != null) {
            // One failing slot release skips the releases of the slots after it.
            try {
                InterstitialSlot normal = inter.normalSlot;
                if (normal != null) {
                    normal.release();
                }
                InterstitialSlot ecpm = inter.eCPMSlot;
                if (ecpm != null) {
                    ecpm.release();
                }
                InterstitialSlot high = inter.eCPM_HIGHSlot;
                if (high != null) {
                    high.release();
                }
            } catch (Exception ignored) {}
        }
    }

    /** Posts the interstitial load task to the game view once the SDK is initialized. */
    public final void scheduleInterstitial() {
        synchronized (lock) {
            if (interstitials == null || !initializer.isMobileAdsInitialized())
                return;
            InterstitialManager inter = interstitials;
            // The load runs on the game view with no delay, under the same lock as refreshAds.
            inter.scheduler.postDelayedTask(0L, new androidx.activity.i_2(22, inter));
        }
    }

    /** Mutes the ads when the game sound is off and sets their volume to match. */
    public final void applyMuteState() {
        try {
            boolean soundOn = context.game.sound;
            boolean gm = !soundOn;
            o1_2 ads = o1_2.d();
            float volume;
            synchronized (ads.e) {
                // The SDK must be initialized first; otherwise this check throws, and the outer
                // catch skips the volume call too.
                v2.j.h("MobileAds.initialize() must be called prior to setting app muted state.", ads.f != null);
                try {
                    ads.f.zzh(gm);
                } catch (RemoteException e) {
                    com.google.android.gms.ads.internal.util.client.k_2.f("Unable to set app mute state.", e);
                }
                // Sound on gives an ad volume of 0.75; sound off gives 0, together with the mute
                // flag.
                volume = soundOn ? 0.75F : 0.0F;
            }
            MobileAds.setAppVolume(volume);
        } catch (Exception ignored){}
    }
}
