// Stand-in for the Google Mobile Ads SDK: the banner ad listener. Every event does nothing here.
package s1;

public class d_2 {
    /** The ad was closed. */
    public void a() {
    }

    /** The load failed with the given error. */
    public void b(n_2 error) {
    }

    /** The ad was loaded. */
    public void d() {
    }

    /** The ad was clicked. */
    public void e() {
    }
}
