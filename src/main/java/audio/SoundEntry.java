package audio;

/**
 * One registered sound: its raw resource and its SoundPool sample id, 0 until loaded.
 */
public final class SoundEntry {

    public int resId;
    public int loadedId;
}
