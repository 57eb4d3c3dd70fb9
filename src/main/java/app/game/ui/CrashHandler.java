package app.game.ui;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler of the app: it logs the crash with the app's package name and hands
 * the exception on to the handler that was installed before it.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // The log tag is the app's package name.
        Log.e(context.getPackageName(), "Uncaught exception in " + thread.getName(), error);
        // With no handler installed before, the crash is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
