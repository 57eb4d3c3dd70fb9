package rc4812.android.classicSudoku.admobAdsLib;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Network monitor of the app's {@link ConsentManager}: after a consent request failed for want
 * of a network, it waits for one and then requests the consent information again.
 */
public final class NetworkMonitor {
    public ConnectivityManager connectivity;
    public ConnectivityManager.NetworkCallback callback;
    public AtomicBoolean registered;
    public ConsentManager manager;

    /** Starts monitoring, unless it already runs. */
    public final void start() {
        // Without a connectivity service or a flag nothing can be registered, and a registered
        // callback is not registered twice.
        if (connectivity == null || registered == null || registered.get()) {
            return;
        }
        // The callback is built once and reused, so a restart registers the same object that
        // onAvailable unregisters.
        if (callback == null) {
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // The request runs on the main thread, once; the monitor stops first.
                    manager.activity.runOnUiThread(() -> {
                        if (registered.get()) {
                            try {
                                // Here this is the network callback itself, because a lambda has
                                // no this of its own.
                                connectivity.unregisterNetworkCallback(this);
                                registered.set(false);
                            } catch (Exception ignored) {
                            }
                        }
                        // Skipped when a consent request has already started, so the request is
                        // not repeated.
                        if (!manager.started.get()) {
                            manager.requestConsentInfo();
                        }
                    });
                }
            };
        }
        try {
            connectivity.registerDefaultNetworkCallback(callback);
            // Set only after registering succeeded; a failure leaves the monitor stopped, so start
            // can try again.
            registered.set(true);
        } catch (Exception ignored) {
        }
    }
}
