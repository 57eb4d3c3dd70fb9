// Stand-in for the Google Mobile Ads SDK: the interstitial ad. A load always answers "no fill"
// (code 3) on the main thread, so no interstitial ever exists or is shown.
package s1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class h_2 {
    /** Result of an interstitial load. */
    public abstract static class LoadCallback {
        public abstract void onAdLoaded(h_2 ad);

        public abstract void onAdFailedToLoad(n_2 error);
    }

    public static void load(Context context, String adUnitId, final LoadCallback callback) {
        // Always fails here; the SDK requests a real ad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new n_2(3)));
    }

    public abstract void setFullScreenContentCallback(u_2 callback);

    public abstract void show(Activity activity);
}
