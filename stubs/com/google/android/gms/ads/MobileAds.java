// Stand-in for the Google Mobile Ads SDK: initialization always completes (reported on the main
// thread) and sets up the settings that the mute state needs; the app volume is only kept.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import z1.o1_2;

public final class MobileAds {
    /** Called once the initialization has completed. */
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    private static volatile float appVolume = 1.0f;

    private MobileAds() {
    }

    /**
     * The listener here takes no argument, unlike the SDK's, whose callback receives an
     * InitializationStatus.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        o1_2 ads = o1_2.d();
        synchronized (ads.e) {
            if (ads.f == null) {
                ads.f = new o1_2.Settings();
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
        }
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
