/*
 * Plays on the board through touches as a user would: select a cell, place and erase digits, write
 * notes, highlight a digit, mark a cell, move with the arrows, undo and run the clock. Each test
 * starts the app, finds an empty cell with emptyCell and works from it, tapping z-levels for
 * buttons and cell or key sprites for the board. Assertions read the game model (values, notes,
 * undo stack, marks) and the cell flags the view sets, so a test checks both sides after a tap.
 * The private helpers at the end pick a given cell and an empty cell in the same row or column.
 */
package rc4812.android.classicSudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.clock.LcdClock;
import app.grid.Cell;
import app.surface.TickListener;
import org.junit.Test;
import sudoku.IntTriple;

/** Playing on the board through touches: select, place, notes, highlight, mark, arrows, undo, clock. */
public class PlayTest extends GameTest {

    @Test
    public void selectingACellHighlightsItsPeersButGivensAreNotSelected() {
        start();
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        assertSame(cell(e[0], e[1]), controller().selectedCell);
        assertTrue(cell(e[0], e[1]).focused);
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++) {
                // A peer shares the row, the column or the 3x3 box, but is not the cell itself;
                // for a selected (0,2), cell (1,1) is a peer since 1/3 == 0/3 and 1/3 == 2/3,
                // while (4,4) is not. Peers are flagged disabled.
                boolean peer = (r == e[0] || c == e[1] || (r / 3 == e[0] / 3 && c / 3 == e[1] / 3)) && !(r == e[0] && c == e[1]);
                assertEquals(r + "," + c, peer, cell(r, c).disabled);
            }
        int[] g = given();
        // Tapping a given does not take the selection from the empty cell.
        tap(cell(g[0], g[1]));
        assertSame(cell(e[0], e[1]), controller().selectedCell);
    }

    @Test
    public void aDigitIsPlacedCleansPeerNotesAndTheSameDigitErasesIt() {
        start();
        int[] e = emptyCell();
        int v = game().finalSolution[e[0]][e[1]];
        int[] peer = peerEmptyCell(e);
        tap(cell(peer[0], peer[1]));
        // Tapping 6 switches to notes, so key v writes note v in the peer; the second tap on 6
        // switches back before placing.
        tap(6);
        tap(key(v));
        assertEquals(Set.of(v), game().keysContaining(peer[0], peer[1]));
        tap(6);
        place(e[0], e[1], v);
        assertEquals(v, game().getValue(e[0], e[1]));
        // The undo entry holds the cell and its value before the move, here 0.
        IntTriple undo = game().undoStack.peek();
        assertEquals(0, undo.value);
        assertEquals(e[0], undo.row);
        assertEquals(e[1], undo.col);
        assertSame(key(v), controller().panels.getPanelTeclado().selectedKey);
        // Placing v removes note v from the peer, which shares the row or column.
        assertTrue(game().keysContaining(peer[0], peer[1]).isEmpty());
        // Tapping the key of the value already in the cell erases it.
        tap(key(v));
        assertEquals(0, game().getValue(e[0], e[1]));
    }

    @Test
    public void inNotesModeTheKeysToggleNotesOfTheSelectedCell() {
        start();
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        tap(6);
        // Notes mode shows as inputMode 0 and locks the selected cell; placing mode is 1.
        assertEquals(0, controller().inputMode);
        assertTrue(cell(e[0], e[1]).locked);
        tap(key(3));
        tap(key(8));
        assertEquals(Set.of(3, 8), game().keysContaining(e[0], e[1]));
        assertEquals(Set.of(3, 8), cell(e[0], e[1]).candidates);
        assertEquals(0, game().getValue(e[0], e[1]));
        // A key already among the notes removes that note.
        tap(key(3));
        assertEquals(Set.of(8), game().keysContaining(e[0], e[1]));
        tap(6);
        assertEquals(1, controller().inputMode);
    }

    @Test
    public void holdingAKeyHighlightsItsDigitUntilReleased() {
        start();
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        // Takes the digit of a given, so at least one cell holds it and the count below is
        // positive.
        int digit = game().getValue(given()[0], given()[1]);
        down(key(digit));
        // The hold lasts 900 ms before the cells are checked; a cell is hinted exactly when it
        // holds the digit.
        host.waitFor(900);
        int count = 0;
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++) {
                assertEquals(game().getValue(r, c) == digit, cell(r, c).hinted);
                if (cell(r, c).hinted)
                    count++;
            }
        assertTrue(count > 0);
        up(key(digit));
        // Releasing after the hold does not place the digit in the selected cell.
        assertEquals(0, game().getValue(e[0], e[1]));
        for (Cell[] row : controller().panels.getPanelTablero().cells)
            for (Cell cell : row)
                assertFalse(cell.hinted);
    }

    @Test
    public void theCentreButtonMarksAFilledCellOnly() {
        start();
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        tap(7);
        // On an empty cell z-level 7 adds no mark.
        assertNull(game().findPair(e[0], e[1]));
        tap(key(game().finalSolution[e[0]][e[1]]));
        tap(7);
        assertNotNull(game().findPair(e[0], e[1]));
        assertTrue(cell(e[0], e[1]).marked);
        // A second tap on 7 removes the mark again.
        tap(7);
        assertNull(game().findPair(e[0], e[1]));
        assertFalse(cell(e[0], e[1]).marked);
    }

    @Test
    public void arrowsMoveTheSelectionSkippingGivens() {
        start();
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        int r = e[0], c = e[1];
        // Walks forward in row order past givens, wrapping from column 8 to the next row and from
        // row 8 to row 0: from (0,8) the next cell is (1,0).
        do {
            if (++c == 9) {
                c = 0;
                r = (r + 1) % 9;
            }
        } while (game().isGiven(r, c));
        tap(14);
        assertSame(cell(r, c), controller().selectedCell);
        tap(12);
        int pr = r, pc = c;
        // Walks backward down the columns: above row 0 it goes to row 8 of the previous column,
        // with (pc + 8) % 9 as pc - 1 wrapped, so (0,3) is followed by (8,2).
        do {
            if (--pr < 0) {
                pr = 8;
                pc = (pc + 8) % 9;
            }
        } while (game().isGiven(pr, pc));
        assertSame(cell(pr, pc), controller().selectedCell);
    }

    @Test
    public void undoRestoresTheLastValueAndSelection() {
        start();
        int[] a = emptyCell();
        place(a[0], a[1], game().finalSolution[a[0]][a[1]]);
        // emptyCell is called after the first placement, so b differs from a.
        int[] b = emptyCell();
        place(b[0], b[1], game().finalSolution[b[0]][b[1]]);
        tap(cell(a[0], a[1]));
        // Undo empties b, the last move, and a stays selected; the button stays active because a's
        // move is still on the stack.
        tap(10);
        assertEquals(0, game().getValue(b[0], b[1]));
        assertSame(cell(a[0], a[1]), controller().selectedCell);
        assertTrue(controller().panels.getPanelSelector().undoButton.active);
        // The second undo empties a and leaves nothing to undo, so the button goes inactive.
        tap(10);
        assertEquals(0, game().getValue(a[0], a[1]));
        assertFalse(controller().panels.getPanelSelector().undoButton.active);
    }

    @Test
    public void theClockStartsAtTheFirstTouchAndStopsInTheMenu() {
        start();
        LcdClock clock = controller().panels.getPanelMarcadores().lcdDisplay;
        // A tick listener that throws keeps none of the others, the clock among them, from ticking.
        controller().panels.listeners.add(0, (TickListener) ms -> { throw new IllegalStateException(); });
        // With no touch yet, 1200 ms pass and the clock still reads zero.
        host.waitFor(1200);
        assertEquals("0:00:00", clock.timeStr);
        tap(cell(emptyCell()[0], emptyCell()[1]));
        assertTrue(clock.running);
        // After the first touch, 2200 ms must add at least two seconds.
        host.waitFor(2200);
        assertTrue(clock.timeStr, clock.seconds >= 2);
        tap(23);
        assertFalse(clock.running);
        tap(23);
    }

    @Test
    public void soundsAreLoadedAndPlayedOnTouchesWhileSoundIsOn() {
        start();
        SoundPool pool = (SoundPool) controller().soundPlayer.soundPool;
        // Waits for every sound load to finish so that the plays below are not made before the
        // sounds are ready.
        assertTrue(waitUntil(() -> ((AtomicInteger) controller().soundPlayer.pending).get() == 0, 2000));
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.plop));
        tap(key(1));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.plop2));
        // Clears the record of plays so the last check sees only the tap made with sound off.
        shadowOf(pool).clearPlayed();
        game().sound = false;
        tap(key(1));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.plop2));
    }

    /**
     * First given in row order, or null on a board without one.
     */
    private int[] given() {
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (game().isGiven(r, c))
                    return new int[] {r, c};
        return null;
    }

    /**
     * First empty cell in e's row other than e, then in e's column; null when both are full.
     */
    private int[] peerEmptyCell(int[] e) {
        for (int c = 0; c < 9; c++)
            if (c != e[1] && game().getValue(e[0], c) == 0)
                return new int[] {e[0], c};
        for (int r = 0; r < 9; r++)
            if (r != e[0] && game().getValue(r, e[1]) == 0)
                return new int[] {r, e[1]};
        return null;
    }
}
