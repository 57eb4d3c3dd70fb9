// Stand-in for the Google Mobile Ads SDK: the full-screen content callback of an interstitial.
package s1;

public class u_2 {
    /** The ad was dismissed. */
    public void a() {
    }

    /** The ad failed to show. */
    public void c() {
    }

    /** The ad was shown. */
    public void e() {
    }
}
