// Stand-in for the UMP consent SDK: its component holder, one per app. k provides the consent
// information (l0_2), g is the executor of the consent requests (it runs them at once).
package i3;

import android.content.Context;

import java.util.concurrent.Executor;

public final class c_2 {
    private static c_2 instance;

    public final Object k;
    public final Object g;

    private c_2() {
        this.g = (Executor) Runnable::run;
        this.k = new l0_2(new o0(this));
    }

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
