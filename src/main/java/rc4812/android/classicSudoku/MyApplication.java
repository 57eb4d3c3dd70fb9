/*
 * Installs a CrashHandler as the process default uncaught-exception handler, passing it the
 * previous handler.
 */
package rc4812.android.classicSudoku;

import android.app.Application;

import app.game.ui.CrashHandler;

public class MyApplication extends Application {
    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        try {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // Skipping an existing CrashHandler avoids chaining one onto another; any failure here
            // is ignored.
            if (!(current instanceof CrashHandler)) {
                Thread.UncaughtExceptionHandler ueh = new CrashHandler(getApplicationContext(), current);
                Thread.setDefaultUncaughtExceptionHandler(ueh);
            }
        } catch (Throwable th) {
        }
    }
}
