// Stand-in for the Google Play services base library: the state check.
package v2;

public final class j {
    private j() {
    }

    /** Throws IllegalStateException with the message when the state does not hold. */
    public static void h(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
