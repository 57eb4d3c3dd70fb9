// Stand-in for the Google Mobile Ads SDK: the SDK singleton; e is its lock, f its settings
// (null until MobileAds.initialize has run).
package z1;

import android.os.RemoteException;

public final class o1_2 {
    /** The SDK settings; only the mute state is kept. */
    public static final class Settings {
        public volatile boolean muted;

        public void zzh(boolean muted) throws RemoteException {
            this.muted = muted;
        }
    }

    private static final o1_2 INSTANCE = new o1_2();

    public final Object e = new Object();
    public Settings f;

    public static o1_2 d() {
        return INSTANCE;
    }
}
