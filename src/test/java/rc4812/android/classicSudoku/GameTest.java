package rc4812.android.classicSudoku;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.grid.Cell;
import app.surface.Sprite;
import keypad.NumberKey;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import rc4812.android.classicSudoku.host.Host;
import rc4812.android.classicSudoku.host.HostTest;
import sudoku.SudokuGame;
import sudoku.game.GameController;

/**
 * Base of the app's tests: the app started by the host, and the places of its sprites, found by
 * their z-levels as the touch handlers know them, to touch them as a user would.
 */
public abstract class GameTest extends HostTest {

    protected Host host;

    /**
     * Gives the app 400 ms after launch before a test reads or touches its sprites.
     */
    protected Host start() {
        host = launch();
        host.waitFor(400);
        return host;
    }

    protected GameController controller() {
        return GameController.getInstance();
    }

    protected SudokuGame game() {
        return controller().game;
    }

    /** The topmost sprite with z-level z, in draw order, or null. */
    protected Sprite sprite(int z) {
        // A later match overwrites an earlier one. With several sprites at one z-level, the last
        // in layer order and depth-first child order wins. Returns null when none has z-level z.
        Sprite found = null;
        for (Object layer : controller().panels.layers.values())
            for (Object s : (List<?>) layer)
                found = find((Sprite) s, z, found);
        return found;
    }

    /**
     * A sprite is checked before its children, so a child at the same z-level outranks its parent.
     */
    private static Sprite find(Sprite s, int z, Sprite found) {
        if (s.getZLevel() == z)
            found = s;
        if (s.children != null)
            for (Sprite child : s.children)
                found = find(child, z, found);
        return found;
    }

    protected Cell cell(int row, int col) {
        return controller().panels.getPanelTablero().getCell(row, col);
    }

    protected NumberKey key(int digit) {
        return controller().panels.getPanelTeclado().keys[digit - 1];
    }

    /**
     * Touches land on the sprite's centre, with integer division: x 100 and width 41 give 120.
     */
    protected List<String> tap(Sprite s) {
        return host.tap(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
    }

    protected List<String> hold(Sprite s, long ms) {
        return host.hold(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2, ms);
    }

    protected List<String> down(Sprite s) {
        return host.down(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
    }

    protected List<String> up(Sprite s) {
        return host.up(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
    }

    protected List<String> tap(int z) {
        return tap(sprite(z));
    }

    /** Taps the sprite and lets the delayed message come up; returns the snackbar text. */
    protected String message(Sprite s) {
        tap(s);
        host.waitFor(300);
        return host.snackbar();
    }

    /**
     * Lets time pass until condition holds, at most ms: work done on ticks runs on the render
     * thread, beside the main thread.
     */
    protected boolean waitUntil(BooleanSupplier condition, long ms) {
        // Polls every 20 ms. The condition is checked once more at ms before giving up, so ms 0
        // checks once and never waits.
        for (long waited = 0; !condition.getAsBoolean(); waited += 20) {
            if (waited >= ms)
                return false;
            host.waitFor(20);
        }
        return true;
    }

    /** A validated network and a browser for the store pages. */
    protected void online() {
        // The active network gets internet and validated capabilities. A browser activity with an
        // https VIEW filter makes store links resolvable.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // addActivityIfNotPresent keeps a second call from registering the browser twice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Holds s until condition holds, then a little longer so that the tick that made it true has
     * finished its work, and releases.
     */
    protected boolean holdUntil(Sprite s, BooleanSupplier condition) {
        down(s);
        // Up is sent even if the condition never held within 3000 ms; the result says whether it
        // did.
        boolean met = waitUntil(condition, 3000);
        host.waitFor(300);
        up(s);
        return met;
    }

    protected int givens() {
        int n = 0;
        // Counts the nonzero entries of solutionBoard, which these tests take as the givens.
        for (int[] row : game().solutionBoard)
            for (int v : row)
                if (v != 0)
                    n++;
        return n;
    }

    /** Selects cell (row, col) and taps the key of value. */
    protected void place(int row, int col, int value) {
        tap(cell(row, col));
        tap(key(value));
    }

    /** The first cell that is neither given nor filled, scanning rows. */
    protected int[] emptyCell() {
        // Null when no cell has value 0.
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (game().getValue(r, c) == 0)
                    return new int[] {r, c};
        return null;
    }

    /** Fills every empty cell with its solution value, except the one at skip (or none). */
    protected void fillFromSolution(int[] skip) {
        // Writes into puzzle directly, so no touch handler runs. A null skip fills every empty
        // cell.
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (game().getValue(r, c) == 0 && (skip == null || skip[0] != r || skip[1] != c))
                    game().puzzle[r][c] = game().finalSolution[r][c];
    }
}
