package rc4812.android.classicSudoku.admobAdsLib;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Consent listener that starts the network monitoring of the {@link ConsentManager}.
 */
public final class ConsentStateListener implements i3.o0.OnConsentInfoUpdateSuccessListener, i3.o0.OnConsentInfoUpdateFailureListener {
    public final ConsentManager consentManager;
    public ConsentStateListener(ConsentManager manager) {
        this.consentManager = manager;
    }

    /** The consent information is up to date: runs the form check of {@code i_2} kind 16. */
    @Override
    public void onConsentInfoUpdateSuccess() {
        new androidx.activity.i_2(16, this).run();
    }

    /** The consent request failed: see {@link #startNetworkMonitoring}. */
    @Override
    public void onConsentInfoUpdateFailure(androidx.core.provider.l_2 formError) {
        startNetworkMonitoring(formError);
    }

    /**
     * When the result code is 2, creates the network monitor on first use and starts it.
     */
    public void startNetworkMonitoring(androidx.core.provider.l_2 formError) {
        // Every other result code is ignored.
        if (formError.e == 2){
            ConsentManager manager = this.consentManager;
            // The monitor is created only once and reused on later calls; its registered flag
            // starts false.
            if (manager.networkMonitor == null) {
                Context appContext = manager.activity.getApplicationContext();
                NetworkMonitor networkMonitor = new NetworkMonitor();
                networkMonitor.manager = manager;
                networkMonitor.connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkMonitor.registered = new AtomicBoolean(false);
                manager.networkMonitor = networkMonitor;
            }
            manager.networkMonitor.start();
        }
    }
}
