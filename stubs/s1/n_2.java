// Stand-in for the Google Mobile Ads SDK: a load error; a is the code (3 = no fill).
package s1;

public final class n_2 {
    public final int a;

    public n_2(int code) {
        this.a = code;
    }
}
