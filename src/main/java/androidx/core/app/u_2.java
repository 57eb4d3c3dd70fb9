package androidx.core.app;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.atomic.AtomicBoolean;

import rc4812.android.classicSudoku.admobAdsLib.ConsentManager;

/**
 * Network monitor of the app's {@link ConsentManager}: after a consent request failed for want
 * of a network, it waits for one and then requests the consent information again.
 * e is the ConnectivityManager, f the registered callback, g whether it is registered, h the
 * consent manager.
 */
public final class u_2 {
    public ConnectivityManager e;
    public ConnectivityManager.NetworkCallback f;
    public AtomicBoolean g;
    public ConsentManager h;

    /** Starts monitoring, unless it already runs. */
    public final void q() {
        final ConnectivityManager connectivity = e;
        final AtomicBoolean registered = g;
        if (connectivity == null || registered == null || registered.get()) {
            return;
        }
        if (f == null) {
            f = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    final ConsentManager manager = h;
                    final ConnectivityManager.NetworkCallback callback = this;
                    // The request runs on the main thread, once; the monitor stops first.
                    manager.activity.runOnUiThread(() -> {
                        if (registered.get()) {
                            try {
                                connectivity.unregisterNetworkCallback(callback);
                                registered.set(false);
                            } catch (Exception ignored) {
                            }
                        }
                        if (!manager.started.get()) {
                            manager.requestConsentInfo();
                        }
                    });
                }
            };
        }
        try {
            connectivity.registerDefaultNetworkCallback(f);
            registered.set(true);
        } catch (Exception ignored) {
        }
    }
}
