package startup;

import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import rc4812.android.classicSudoku.MainActivity;
import rc4812.android.classicSudoku.admobAdsLib.AdManager;
import rc4812.android.classicSudoku.admobAdsLib.ConsentManager;
import sudoku.game.GameController;

/**
 * Delayed start steps of the activity. Kind 0 hides the system bars for the full-screen game and,
 * the first time, asks for the ads consent, which starts the ads once it allows them; kind 1 shows
 * the system bars again.
 */
public final class StartupTask implements Runnable {

    public final MainActivity activity;
    public final int kind;

    public StartupTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        Window window = activity.getWindow();
        // A finishing activity, or one without a window, has no bars to change.
        if (window == null || activity.isFinishing()) {
            return;
        }
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(window, window.getDecorView());
        if (kind != 0) {
            bars.show(WindowInsetsCompat.Type.systemBars());
            return;
        }
        // The behaviour is set before hiding, so a swipe brings the bars back over the game only
        // for a while.
        bars.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        bars.hide(WindowInsetsCompat.Type.systemBars());
        GameController controller = activity.controller;
        AdManager ads = controller == null ? null : controller.adController;
        // Because consentManager is checked for null, consent is requested once per AdManager,
        // however often kind 0 runs.
        if (ads != null && ads.consentManager == null) {
            ads.consentManager = new ConsentManager(controller);
            ads.consentManager.requestConsentInfo();
        }
    }
}
