package rc4812.android.classicSudoku.admobAdsLib;


import com.google.android.gms.internal.ads.ls;

import sudoku.game.GameController;

import i3.l0_2;
import i3.o0;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import rc4812.android.classicSudoku.MainActivity;
import rc4812.android.classicSudoku.R;

import app.game.ui.ViewConfig;

/**
 * Requests the consent information for AdMob and starts the ads once they may be shown.
 * The consent callbacks are handled by {@link ConsentStateListener}.
 */
public final class ConsentManager {

    public o0 consentInfo;
    public final MainActivity activity;
    public final GameController app;
    public final AtomicBoolean started;

    public NetworkMonitor networkMonitor;

    /** Creates this ConsentManager for the given game. */
    public ConsentManager(GameController app) {
        this.activity = app.activity;
        this.app = app;
        this.started = new AtomicBoolean(false);
    }

    /**
     * Sets up the interstitials, places the banner and starts the SDK initialization.
     * Uses {@link AtomicBoolean#getAndSet} so this runs only once; on any error the
     * ad controller is dropped.
     */
    public final void start() {
        // getAndSet makes a second call, even from another thread, return without doing anything.
        if (!started.getAndSet(true)) {
            GameController lsGame = app;
            try {
                AdManager adManager = lsGame.adController;
                if (adManager != null) {
                    // adLoaded stops a second setup from a different ConsentManager of the same
                    // game.
                    if (!lsGame.adLoaded) {
                        lsGame.adLoaded = true;
                        adManager.initInterstitials();
                        if (lsGame.adController.interstitials != null) {
                            // Interstitial attempts drop from the default 3 to 1.
                            lsGame.adController.interstitials.maxAttempts = 1;
                        }
                        int[] lsSC = new int[2];
                        ViewConfig metrics = lsGame.screenMetrics;
                        lsSC[0] = metrics.sizes[0];
                        lsSC[1] = metrics.sizes[1];
                        float mn = metrics.spacingX;
                        float mn2 = metrics.spacingY;
                        mn = Math.min(mn, mn2);
                        // Example: spacings of 10 and 12 give a margin of min(10,12)*4 = 40.
                        mn *= 4.0f;
                        float[] rcTablero = lsGame.panels.getAreaUtilTablero();
                        if (lsGame.screenMetrics.visible) {
                            // Banner below the board: screen height - rcTablero[3] - 4 spacings
                            float top = (float) lsSC[1] - rcTablero[3] - mn;
                            lsGame.adController.setBannerPosition(-1, top);
                        } else {
                            // Banner beside the board, vertically centered
                            float panelLeft = lsSC[0] - rcTablero[2] * 0.92f;
                            float centerY = lsSC[1] * 0.5f;
                            lsGame.adController.setBannerPosition(panelLeft, centerY);
                        }
                        // The SDK is initialized last, after the slots exist, so the ready
                        // callbacks find them.
                        lsGame.adController.initializer.initializeAdmob_MobileAdsWhenConnected();
                    }
                }
            } catch (Exception ignored) {
                // Any failure drops the ad controller and clears adLoaded, but started stays true,
                // so start will not run again.
                lsGame.adController = null;
                lsGame.adLoaded = false;
            }
        }
    }
    /**
     * Requests the consent information; the ids in {@link R.array#testDevicesID} are added as test devices.
     * Starts the ads right away when the stored consent information already allows it.
     */
    public final void requestConsentInfo() {
        try {
            q4.a_2 builder = new q4.a_2(activity);
            GameController lsGame = app;
            String[] testDevicesID = null;

            try {
                testDevicesID = lsGame.activity.getResources().getStringArray(R.array.testDevicesID);
            } catch (Exception e) {}

            if (testDevicesID != null) {
                for (String id : testDevicesID) {
                    // Null and empty entries are skipped so that they do not end up as test device
                    // ids.
                    if (id != null && !id.isEmpty()) { //if not null or empty
                        builder.a.add(id);
                    }
                }
            }
            q4.b_2 tpm = builder.a();
            q4.c_2 params = new q4.c_2();
            params.a = tpm;

            q4.c_2 paramsold = new q4.c_2();
            paramsold.a = params.a;
            o0 consentInformationold = (o0) ((l0_2)i3.c_2.a(
                    this.activity).k
            ).zza_2();
            consentInfo = consentInformationold;
            final MainActivity activity_x = this.activity;
            final ConsentStateListener dh = new ConsentStateListener(this);
            final ConsentStateListener lh = new ConsentStateListener(this);
            // The flag is set under the consent info lock before the request is queued on the SDK
            // executor.
            synchronized (consentInformationold.c) {
                consentInformationold.d = true;
            }

            i3.c_2 sdkClient = consentInformationold.b;
            ls request = new ls(sdkClient, activity_x, paramsold, dh, lh);
            ((Executor) sdkClient.g).execute(request);

            // The stored consent is checked right away; the queued request may still report its
            // result later through the listeners.
            if (consentInfo.a()) {
                start();
                return;
            }
        } catch (Exception e2){
            return;
        }
    }
}
