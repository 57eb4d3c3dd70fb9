// Stand-in for the UMP consent SDK: its components for the app; statusProvider gives the
// consent state, formManagerProvider the form manager.
package consent;

import android.content.Context;

public final class ConsentComponents {
    private static ConsentComponents instance;

    public final LazyProvider statusProvider = new LazyProvider(new ConsentState());
    public final LazyProvider formManagerProvider = new LazyProvider(new FormManager());

    public static synchronized ConsentComponents get(Context context) {
        if (instance == null) {
            instance = new ConsentComponents();
        }
        return instance;
    }
}
