package screen;

import android.app.Activity;
import android.util.DisplayMetrics;

import app.game.ui.ViewConfig;

/**
 * Measures the display for the game: the game surface keeps the screen's orientation, takes the
 * whole short side and at most 1.6 times that along the long side, and is centred. The spacings
 * scale the game's strokes and texts against a 360 x 640 screen.
 */
public final class ScreenMeasurer {

    public final Activity activity;

    public ScreenMeasurer(Activity activity) {
        this.activity = activity;
    }

    public ViewConfig measure() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        ViewConfig config = new ViewConfig();
        // visible means portrait; a square screen counts as portrait.
        config.visible = height >= width;
        if (config.visible) {
            // Example: 1080 x 2400 becomes 1080 x 1728, with spacings 3.0 and 2.7.
            height = Math.min(height, Math.round(width * 1.6f));
            config.spacingX = width / 360f;
            config.spacingY = height / 640f;
        } else {
            // Landscape mirrors it: 2400 x 1080 becomes 1728 x 1080, with spacings 2.7 and 3.0.
            width = Math.min(width, Math.round(height * 1.6f));
            config.spacingX = width / 640f;
            config.spacingY = height / 360f;
        }
        config.sizes = new int[]{width, height};
        return config;
    }
}
