// Stand-in for the UMP consent SDK: the consent form loader and form. The stand-in has no form:
// a load always fails with error 3, and nothing is ever shown.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import androidx.core.provider.l_2;

import consent.ErrorInfo;
import consent.FormTemplate;

public final class zzaw {
    /** The form was loaded. */
    public interface SuccessListener {
        void onLoaded(zzaw form);
    }

    /** The load failed, or the form was dismissed (null: no error). */
    public interface FailureListener {
        void onFailure(l_2 formError);
    }

    public zzaw zza(FormTemplate template) {
        return this;
    }

    public zzaw zzb() {
        return this;
    }

    public zzaw zza() {
        return this;
    }

    public void load(SuccessListener success, FailureListener failure) {
        failure.onFailure(new ErrorInfo(3, "No available form can be built.").build());
    }

    public void show(Activity activity, FailureListener dismissed) {
        dismissed.onFailure(null);
    }
}
