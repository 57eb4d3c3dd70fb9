package androidx.core.view;

/**
 * Pair of ints: a cell's row (e) and column (f).
 */
public final class p_2 {

    public final int e;
    public final int f;

    public p_2(int e, int f) {
        this.e = e;
        this.f = f;
    }
}
