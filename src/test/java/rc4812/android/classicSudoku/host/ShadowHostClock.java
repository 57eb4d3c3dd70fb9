package rc4812.android.classicSudoku.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host clock: SystemClock.sleep on a thread other than the main one (the app's render thread)
 * really sleeps and leaves Robolectric's fake clock alone; on the main thread it advances the
 * fake clock as Robolectric does. Host.wait moves the fake clock with real time.
 */
@Implements(SystemClock.class)
public class ShadowHostClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        // Only the main looper's thread advances the fake clock; the render thread's sleep keeps
        // it from jumping ahead of Host.pass.
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            // Negative ms become 0, since Thread.sleep throws on a negative value.
            Thread.sleep(Math.max(0, ms));
        } catch (InterruptedException e) {
            // The interrupt flag is kept; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
