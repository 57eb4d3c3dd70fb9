// Stand-in for the UMP consent SDK: a consent information request. It always succeeds (consent
// is obtained or not required) and reports so to the success listener on the main thread.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import i3.o0;

public final class ls implements Runnable {
    private final o0.OnConsentInfoUpdateSuccessListener success;

    public ls(i3.c_2 client, Activity activity, q4.c_2 params,
              o0.OnConsentInfoUpdateSuccessListener success, o0.OnConsentInfoUpdateFailureListener failure) {
        this.success = success;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }
}
