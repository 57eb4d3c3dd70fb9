/*
 * Drives the clue (sprite 8), check (9), restart (21) and new (22) buttons through the GameTest
 * helpers: a tap reads a button's message and a hold triggers its action. The private helpers pick
 * cells and values that clash, or that leave the puzzle without a solution according to the game's
 * solver.
 */
package rc4812.android.classicSudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.clock.LcdClock;
import org.junit.Test;

/** Clue, check and solution, new game and restart, and their messages. */
public class ClueCheckTest extends GameTest {

    @Test
    public void holdingClueFillsTheSelectedCellAndAShortPressSaysHow() {
        start();
        int[] e = emptyCell();
        // The cell is selected first so the clue goes to it.
        tap(cell(e[0], e[1]));
        assertEquals("Press and hold to generate a clue", message(sprite(8)));
        down(sprite(8));
        assertTrue(waitUntil(() -> cell(e[0], e[1]).hinted, 2000));
        up(sprite(8));
        // The solver's answer, which may differ from the generated grid where givens allow two.
        assertEquals(game().answer[e[0]][e[1]], game().getValue(e[0], e[1]));
        assertTrue(game().solutionShown);
        // The clue highlight clears by itself within 1.5 seconds.
        assertTrue(waitUntil(() -> !cell(e[0], e[1]).hinted, 1500));
    }

    @Test
    public void checkReportsErrorsAndFlashesTheConflictingCells() {
        start();
        int[] e = emptyCell();
        // given(e) is a cell in e's row or column, so its value placed in e must clash.
        int clash = game().getValue(given(e)[0], given(e)[1]);
        place(e[0], e[1], clash);
        assertTrue(message(sprite(9)).startsWith("Sudoku with errors."));
        assertTrue(cell(e[0], e[1]).hinted);
        // After 4.2 seconds the conflicting cells no longer flash.
        host.waitFor(4200);
        assertFalse(cell(e[0], e[1]).hinted);
    }

    @Test
    public void checkSaysWhetherTheBoardStillHasASolution() {
        start();
        assertTrue(message(sprite(9)).startsWith("With the current values THERE IS SOLUTION."));
        host.waitFor(300);
        // deadEnd returns {row, col, value}.
        int[] d = deadEnd();
        place(d[0], d[1], d[2]);
        assertTrue(message(sprite(9)).startsWith("With current values NO SOLUTION."));
    }

    @Test
    public void checkOnAFinishedBoardSaysSo() {
        start();
        int[] e = emptyCell();
        // After fillFromSolution(e), placing e's solution value must leave the game finished.
        fillFromSolution(e);
        place(e[0], e[1], game().finalSolution[e[0]][e[1]]);
        assertTrue(controller().finished);
        tap(-713);
        host.waitFor(3000);
        assertEquals("Sudoku Finished and Correct", message(sprite(9)));
    }

    @Test
    public void holdingCheckShowsTheSolutionUntilReleased() {
        start();
        int[] e = emptyCell();
        down(sprite(9));
        // While check is held, the cell's selection view shows the solver's answer.
        assertTrue(waitUntil(() -> cell(e[0], e[1]).showingSelection, 2000));
        assertEquals(game().answer[e[0]][e[1]], cell(e[0], e[1]).valueContent.value);
        up(sprite(9));
        assertFalse(cell(e[0], e[1]).showingSelection);
        assertTrue(game().solutionShown);
    }

    @Test
    public void holdingNewMakesANewPuzzleAndRestartRestoresTheGivens() {
        start();
        assertEquals("Hold down to generate a new Sudoku", message(sprite(22)));
        assertEquals("Press and hold to restart the sudoku", message(sprite(21)));
        int[] e = emptyCell();
        place(e[0], e[1], game().finalSolution[e[0]][e[1]]);
        LcdClock clock = controller().panels.getPanelMarcadores().lcdDisplay;
        host.waitFor(1200);
        // Restart clears the entered value, resets the clock to 0:00:00 and empties the undo
        // stack.
        assertTrue(holdUntil(sprite(21), () -> game().getValue(e[0], e[1]) == 0));
        assertEquals("0:00:00", clock.timeStr);
        assertTrue(game().undoStack.isEmpty());
        int[][] before = copyGivens();
        // A new puzzle has 45 givens and a solutionBoard unlike the copy taken before.
        assertTrue(holdUntil(sprite(22), () -> givens() == 45 && !java.util.Arrays.deepEquals(before, game().solutionBoard)));
    }

    private int[][] copyGivens() {
        int[][] out = new int[9][];
        for (int r = 0; r < 9; r++)
            out[r] = game().solutionBoard[r].clone();
        return out;
    }

    /** A given in the row of cell e, so placing its value in e clashes. */
    private int[] given(int[] e) {
        // The row is searched before the column; null comes back when neither holds a given.
        for (int c = 0; c < 9; c++)
            if (game().isGiven(e[0], c))
                return new int[] {e[0], c};
        for (int r = 0; r < 9; r++)
            if (game().isGiven(r, e[1]))
                return new int[] {r, e[1]};
        return null;
    }

    /** An empty cell and a value that clashes with nothing in sight but leaves no solution. */
    private int[] deadEnd() {
        // Cells are scanned row by row, and the first empty cell with a dead-end value wins.
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (game().getValue(r, c) == 0) {
                    int v = deadEnd(new int[] {r, c});
                    if (v != 0)
                        return new int[] {r, c, v};
                }
        throw new AssertionError("no dead end");
    }

    private int deadEnd(int[] e) {
        // Skips the cell's answer and any value already in sight, then solves a copy of the puzzle
        // with v placed; the first v that leaves no solution is returned, and 0 if none does.
        for (int v = 1; v <= 9; v++) {
            if (v == game().finalSolution[e[0]][e[1]] || clashes(e, v))
                continue;
            int[][] copy = new int[9][];
            for (int r = 0; r < 9; r++)
                copy[r] = game().puzzle[r].clone();
            copy[e[0]][e[1]] = v;
            if (!game().solve(copy))
                return v;
        }
        return 0;
    }

    private boolean clashes(int[] e, int v) {
        // One loop covers the row, the column and the 3x3 box: for e = (4,7) the box starts at
        // (3,6), and i = 5 reads (4,8).
        for (int i = 0; i < 9; i++)
            if (game().getValue(e[0], i) == v || game().getValue(i, e[1]) == v
                    || game().getValue(e[0] / 3 * 3 + i / 3, e[1] / 3 * 3 + i % 3) == v)
                return true;
        return false;
    }
}
