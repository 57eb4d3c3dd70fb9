package androidx.appcompat.widget;

/**
 * The ad unit ids read by {@link rc4812.android.classicSudoku.admobAdsLib.AdManager#loadConfig}:
 * f, g and h are the interstitial ids (normal, eCPM, eCPM high), i, j and k the banner ids
 * (normal, eCPM, eCPM high). Each starts empty.
 */
public final class d0_2 {
    public String f = "";
    public String g = "";
    public String h = "";
    public String i = "";
    public String j = "";
    public String k = "";
}
