// Stand-in for the Google Mobile Ads SDK: the banner ad size (width x height in dp).
package s1;

public final class i_2 {
    /** The size that fits nowhere. */
    public static final i_2 l = new i_2(0, 0);

    public final int width;
    public final int height;

    public i_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof i_2 && ((i_2) other).width == width && ((i_2) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
