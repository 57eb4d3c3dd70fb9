package rc4812.android.classicSudoku.admobAdsLib;

/**
 * Holds the key built by {@link AdManager#loadConfig}. This build has no decoder for the hidden
 * ad ids: {@link #decrypt} decodes nothing, so no ad id is ever available.
 */
public final class KeyManager {
    private String key;

    public KeyManager(String key) {
        this.key = key;
    }

    /** Decodes nothing: returns an empty string, and throws once the key has been cleared. */
    public final String decrypt(String encrypted) {
        // Once the key is cleared, every later decrypt fails instead of returning an empty id.
        if (key == null) {
            throw new IllegalStateException("The key has been cleared.");
        }
        return "";
    }

    /** Drops the key. */
    public final void clearKey() {
        // Nothing here sets the key again after it is cleared.
        key = null;
    }
}
