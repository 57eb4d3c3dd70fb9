// Stand-in for the UMP consent SDK: the consent information. Consent counts as obtained or not
// required, so a() (ads may be requested) is always true.
package i3;

import androidx.core.provider.l_2;

public final class o0 {
    /** The consent information was updated. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** The update of the consent information failed. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(l_2 formError);
    }

    public final c_2 b;
    public final Object c = new Object();
    /** Set once a consent request was made. */
    public boolean d;

    public o0(c_2 client) {
        this.b = client;
    }

    public boolean a() {
        return true;
    }
}
