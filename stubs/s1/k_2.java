// Stand-in for the Google Mobile Ads SDK: the banner ad view.
package s1;

import android.content.Context;

public final class k_2 extends m_2 {
    public k_2(Context context) {
        super(context);
    }
}
