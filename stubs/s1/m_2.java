// Stand-in for the Google Mobile Ads SDK: the base banner view. A load always answers "no fill"
// (code 3) through the listener on the main thread, so the view never shows an ad.
package s1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class m_2 extends FrameLayout {
    private d_2 listener;

    public m_2(Context context) {
        super(context);
    }

    public final void setAdSize(i_2 size) {
    }

    public final void setAdUnitId(String id) {
    }

    public final void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    public final void loadAd() {
        final d_2 target = listener;
        if (target != null) {
            // Always fails here; the SDK fetches an ad.
            new Handler(Looper.getMainLooper()).post(() -> target.b(new n_2(3)));
        }
    }

    /** Destroys the view. */
    public final void a() {
        listener = null;
    }

    /** Pauses the view. */
    public final void c() {
    }

    /** Resumes the view. */
    public final void d() {
    }
}
