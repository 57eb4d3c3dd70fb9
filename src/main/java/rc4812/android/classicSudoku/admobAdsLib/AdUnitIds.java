package rc4812.android.classicSudoku.admobAdsLib;

/**
 * The ad unit ids read by {@link AdManager#loadConfig}:
 * f, g and h are the interstitial ids (normal, eCPM, eCPM high), i, j and k the banner ids
 * (normal, eCPM, eCPM high). Each starts empty.
 */
public final class AdUnitIds {
    /**
     * Empty rather than null, so each id can be tested with isEmpty without a null check.
     */
    public String f = "";
    public String g = "";
    public String h = "";
    public String i = "";
    public String j = "";
    public String k = "";
}
