// Stand-in for the Google Mobile Ads SDK: a holder of two values (e, f) handed to a callback.
package com.google.android.gms.internal.ads;

public final class n80 {
    public final Object e;
    public final Object f;

    public n80(Object e, Object f) {
        this.e = e;
        this.f = f;
    }
}
