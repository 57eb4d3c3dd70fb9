// Stand-in for the Google Mobile Ads SDK: its error log.
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public final class k_2 {
    private k_2() {
    }

    public static void f(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
