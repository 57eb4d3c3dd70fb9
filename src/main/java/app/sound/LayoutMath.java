package app.sound;

/**
 * Placement arithmetic shared by the sprites: where a piece of a given size starts when it is
 * centred (div 2) in a span that starts at origin, and the joining of label parts.
 */
public final class LayoutMath {

    private LayoutMath() {
    }

    /** (total - size) / div + origin: total 100, size 60, div 2, origin 10 gives 30. */
    public static float centerOffset(float total, float size, float div, float origin) {
        return (total - size) / div + origin;
    }

    /**
     * Gives the same result as centerOffset, as do the four aliases below.
     */
    public static float centered(float total, float size, float div, float origin) {
        return centerOffset(total, size, div, origin);
    }

    public static float center(float total, float size, float div, float origin) {
        return centerOffset(total, size, div, origin);
    }

    public static float centeredOffset(float total, float size, float div, float origin) {
        return centerOffset(total, size, div, origin);
    }

    public static float centeredPosition(float total, float size, float div, float origin) {
        return centerOffset(total, size, div, origin);
    }

    public static float lerp(float total, float size, float div, float origin) {
        return centerOffset(total, size, div, origin);
    }

    /** Appends every part to builder and returns the whole text. */
    public static String append(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
