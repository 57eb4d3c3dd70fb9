/*
 * Checks what a launch sets up and what survives a close and a new launch. The first test inspects
 * the fresh screen: the crash handler, the clock, the sprites at known z-levels, the 45 givens and
 * the key z-levels, and checks that a sprite added at another layer leaves its old one. The second
 * test changes the board, a mark, a note and the settings, copies the grids, closes the host and
 * starts again to compare. The third seeds an unreadable save and expects it wiped and a new
 * puzzle made.
 */
package rc4812.android.classicSudoku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import app.game.ui.CrashHandler;
import app.surface.Sprite;
import org.junit.Test;

/** Start, and the game and the settings surviving a new launch. */
public class StartTest extends GameTest {

    @Test
    public void startShowsTheGameScreenWithANewPuzzle() {
        start();
        // Starting installs CrashHandler as the default uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(controller().panels.frame);
        assertEquals("0:00:00", controller().panels.getPanelMarcadores().lcdDisplay.timeStr);
        for (int z : new int[] {21, 22, 23, 6, 7, 8, 9, 10, 11, 12, 13, 14})
            assertNotNull("sprite " + z, sprite(z));
        int givens = 0;
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (game().isGiven(r, c)) {
                    givens++;
                    // Each given holds its solution value and its cell is flagged pressed.
                    assertEquals(game().finalSolution[r][c], game().getValue(r, c));
                    assertTrue(cell(r, c).pressed);
                }
        assertEquals(45, givens);
        // Each key's z-level equals its digit, which lets a test tap a key by digit.
        for (int d = 1; d <= 9; d++)
            assertEquals(d, key(d).getZLevel());
        assertNotNull(controller().selectedCell);
        // A sprite added at another layer leaves its old one.
        Sprite selector = controller().panels.getPanelSelector();
        // The selector starts on layer 4; after the call only layer 5 holds it.
        controller().panels.addSpriteAt(5, selector);
        assertFalse(((List<?>) controller().panels.layers.get(4)).contains(selector));
        assertTrue(((List<?>) controller().panels.layers.get(5)).contains(selector));
    }

    @Test
    public void gameAndSettingsComeBackAfterANewLaunch() {
        start();
        int[] a = emptyCell();
        tap(cell(a[0], a[1]));
        tap(key(game().finalSolution[a[0]][a[1]]));
        tap(7);
        // b is found after a has a value, so it is a different cell; its note 4 is written in
        // notes mode.
        int[] b = emptyCell();
        tap(cell(b[0], b[1]));
        tap(6);
        tap(key(4));
        // Lets 1300 ms of ticks run before the settings are changed by hand.
        host.waitFor(1300);
        game().sound = false;
        game().visible = false;
        game().color = 2;
        game().timePlayed = 3;
        // Deep copies, since the new launch writes the same game arrays the test compares with.
        int[][] board = copy(game().puzzle), givens = copy(game().solutionBoard), solution = copy(game().finalSolution);
        // The clock text must differ from zero so that its return proves the time was saved.
        String time = controller().panels.getPanelMarcadores().lcdDisplay.formatTime();
        assertFalse(time.equals("0:00:00"));
        host.close();

        start();
        assertArrayEquals(board, game().puzzle);
        assertArrayEquals(givens, game().solutionBoard);
        assertArrayEquals(solution, game().finalSolution);
        assertEquals(java.util.Set.of(4), game().keysContaining(b[0], b[1]));
        assertNotNull(game().findPair(a[0], a[1]));
        assertTrue(cell(a[0], a[1]).marked);
        assertEquals(time, controller().panels.getPanelMarcadores().lcdDisplay.timeStr);
        assertFalse(game().sound);
        assertFalse(game().visible);
        assertEquals(2, game().color);
        assertEquals(3, game().timePlayed);
        // Cells come back in mode 3, the timePlayed value set before closing.
        assertEquals(3, cell(0, 0).mode);
    }

    @Test
    public void anUnreadableSaveIsWipedAndANewPuzzleMade() {
        SharedPreferences saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("partidaSudoku", Context.MODE_PRIVATE);
        // A row that is not a board row, with size 9, makes the save unreadable.
        saved.edit().putInt("DIM_TABL", 9).putString("FIL1", "not a board row").commit();
        start();
        // The bad row is removed from the save file and a fresh 45-given puzzle is made.
        assertNull(saved.getString("FIL1", null));
        int givens = 0;
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (game().isGiven(r, c))
                    givens++;
        assertEquals(45, givens);
    }

    /**
     * Copies each row as well, since cloning only the outer array would share the rows with the
     * game.
     */
    private static int[][] copy(int[][] grid) {
        int[][] out = new int[grid.length][];
        for (int i = 0; i < grid.length; i++)
            out[i] = grid[i].clone();
        return out;
    }
}
