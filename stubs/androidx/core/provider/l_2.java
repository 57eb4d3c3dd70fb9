// Stand-in for the UMP consent SDK: a consent form error; e is the code (2 = no network,
// 3 = no form available).
package androidx.core.provider;

public final class l_2 {
    public final int e;
    public final String message;

    public l_2(int code, String message) {
        this.e = code;
        this.message = message;
    }
}
