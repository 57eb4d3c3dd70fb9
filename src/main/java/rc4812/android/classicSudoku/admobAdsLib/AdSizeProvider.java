package rc4812.android.classicSudoku.admobAdsLib;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Picks the banner size for the free room next to the board.
 */
public final class AdSizeProvider {
    /** The standard banner sizes in dp, largest first: leaderboard, full banner, banner. */
    private static final int[][] SIZES = {{728, 90}, {468, 60}, {320, 50}};

    public final Activity activity;

    public AdSizeProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the largest standard size that fits, or s1.i_2.l when none does.
     *
     * @param x -1 when the banner goes below the board (the screen width is free), else the free
     *          width beside the board in pixels
     * @param y below the board, the free height in pixels; beside it, the vertical centre, so the
     *          free height is twice y
     */
    public final s1.i_2 computeAdSize(float x, float y) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A density of zero or less would divide into infinity; 1 treats pixels as dp.
        float density = dm.density > 0f ? dm.density : 1f;
        float width = x < 0f ? dm.widthPixels : x;
        float height = x < 0f ? y : y * 2f;
        // Example: 1080 px wide at density 3 gives 360 dp, so 728 and 468 are too wide, and 320 x
        // 50 fits when at least 150 px of height are free.
        int widthDp = (int) (width / density);
        int heightDp = (int) (height / density);
        for (int[] size : SIZES) {
            if (size[0] <= widthDp && size[1] <= heightDp) {
                return new s1.i_2(size[0], size[1]);
            }
        }
        return s1.i_2.l;
    }
}
