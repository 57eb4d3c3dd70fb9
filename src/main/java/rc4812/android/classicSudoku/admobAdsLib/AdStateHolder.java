package rc4812.android.classicSudoku.admobAdsLib;

import java.util.concurrent.atomic.AtomicBoolean;

import sudoku.game.GameController;

/**
 * State holder with two uses.
 * As the id reader of {@link AdManager}: adLoader holds the ids ({@link AdUnitIds}), loaded the
 * {@link KeyManager}. As a banner slot of {@link app.overlay.AdSlotManager}: adLoader holds the
 * banner view (s1.k_2), loaded whether it has an ad (AtomicBoolean), response the last ad
 * response, if any.
 */
public final class AdStateHolder {
    public final Object controller;
    public Object adLoader;
    public Object loaded;
    public Object response;

    /** The id reader: starts with empty ids and no key. */
    public AdStateHolder(GameController controller) {
        this.controller = controller;
        // loaded and response stay null here until they are set.
        this.adLoader = new AdUnitIds();
    }

    /** A banner slot for the given view, with no ad loaded. */
    public AdStateHolder(GameController controller, s1.k_2 adView) {
        this.controller = controller;
        this.adLoader = adView;
        // Starts false, so isAdLoaded reports no ad until one loads.
        this.loaded = new AtomicBoolean(false);
    }

    /** The string resource, or an empty string when it is missing. */
    public final String getStringResource(int resId) {
        return ((GameController) controller).getStringOrDefault(resId, "");
    }

    /** Whether this banner slot has an ad loaded. */
    public final boolean isAdLoaded() {
        // The instanceof check makes the id reader, whose loaded holds a KeyManager or null,
        // always report false.
        return loaded instanceof AtomicBoolean && ((AtomicBoolean) loaded).get();
    }

    /**
     * Repeats the text until it is at least 10 characters long, so the token positions up to 9
     * exist; a null or empty text gives an empty string.
     */
    public static String expand(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text);
        // Example: "abcd" becomes "abcdabcdabcd", 12 characters; the result can exceed 10 by up to
        // the text length minus one.
        while (sb.length() < 10) {
            sb.append(text);
        }
        return sb.toString();
    }

    /** The character at the position as a string, or an empty string when there is none. */
    public static String tokenAt(int pos, String text) {
        // Out-of-range positions give an empty string instead of throwing.
        if (text == null || pos < 0 || pos >= text.length()) {
            return "";
        }
        return String.valueOf(text.charAt(pos));
    }

    /** Whether the current time in milliseconds is even. */
    public static boolean isEvenTimeTick() {
        // Only the lowest bit of the clock is tested.
        return (System.currentTimeMillis() & 1L) == 0L;
    }
}
