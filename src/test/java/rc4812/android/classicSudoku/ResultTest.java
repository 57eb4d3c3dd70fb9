/*
 * Finishes boards and checks the result panel, the stored records and the closing of panels,
 * including with the back button. finishAt fills all but one empty cell from the solution straight
 * into the puzzle array, sets the clock, and then places the last digit by touch so the app
 * finishes the board as it would for a user. Records live in key 45 of the fileRecords9 file as
 * two '-'-terminated times, and the tests expect the second to move halfway toward each new finish
 * time. newGame closes the result and holds New until a different puzzle is in place, so a second
 * finish in the same test works on a fresh board.
 */
package rc4812.android.classicSudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.clock.LcdClock;
import app.game.GameScreenRecords;
import app.game.ResultScene;
import app.surface.Sprite;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import sudoku.view.TextLabel;

/** The result and the records of a finished board, closing panels, back. */
public class ResultTest extends GameTest {

    private static SharedPreferences records() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fileRecords9", Context.MODE_PRIVATE);
    }

    /** Finishes the board by hand at the given clock time; returns the result panel's texts. */
    private List<String> finishAt(int minutes, int seconds) {
        int[] e = emptyCell();
        // Writes the other cells directly, leaving e for the touch that completes the board.
        fillFromSolution(e);
        tap(cell(e[0], e[1]));
        LcdClock clock = controller().panels.getPanelMarcadores().lcdDisplay;
        // Setting the clock after the cell tap and before the last key fixes the finish time the
        // result reports.
        clock.minutes = minutes;
        clock.seconds = seconds;
        tap(key(game().finalSolution[e[0]][e[1]]));
        List<String> out = new ArrayList<>();
        // No result scene, or no result panel in it, gives an empty list.
        if (ResultScene.current != null && ResultScene.current.resultPanel != null)
            for (Sprite s : ResultScene.current.resultPanel.children)
                if (s instanceof TextLabel label)
                    out.add(label.text);
        return out;
    }

    /** Closes the result and holds New. */
    private void newGame() {
        if (ResultScene.current != null)
            tap(-713);
        // Row 0 sits in an array so the lambda can read it; it is a copy so the check can see the
        // givens change.
        int[][] before = {game().solutionBoard[0].clone()};
        // Holding sprite 22 until a new board with givens appears; holdUntil then waits a little
        // more before releasing.
        holdUntil(sprite(22), () -> givens() > 0 && !java.util.Arrays.equals(before[0], game().solutionBoard[0]));
    }

    @Test
    public void aFinishedBoardShowsItsResultAndThenTheStandingRecord() {
        start();
        List<String> first = finishAt(5, 0);
        assertTrue(controller().finished);
        assertTrue(first.toString(), first.contains("Level Beginner"));
        assertTrue(first.contains("New Record"));
        assertTrue(first.contains("0:05:00"));
        assertTrue(first.contains("Previous record -:--:--"));
        tap(-713);
        assertNull(ResultScene.current);
        // After the result closes, a tapped key shows the finished message.
        assertEquals("Sudoku Finished and Correct", message(key(5)));
        newGame();
        List<String> second = finishAt(6, 0);
        assertTrue(second.toString(), second.contains("Game Over"));
        assertTrue(second.contains("Current record 0:05:00"));
        // Expected: best time 5:00 kept, and the second time (5:00 + 6:00) / 2 = 5:30.
        assertEquals("0:05:00-0:05:30-", records().getString("45", null));
    }

    @Test
    public void aFasterTimeIsTheNewRecordAndAnEqualOneIsNot() {
        records().edit().putString("45", "0:10:00-0:10:00-").commit();
        start();
        assertTrue(finishAt(8, 0).contains("New Record"));
        // A faster 8:00 replaces the 10:00 record, and (10:00 + 8:00) / 2 = 9:00.
        assertEquals("0:08:00-0:09:00-", records().getString("45", null));
        newGame();
        assertTrue(finishAt(8, 0).contains("Game Over"));
        // An equal 8:00 is not a new record, and (9:00 + 8:00) / 2 = 8:30.
        assertEquals("0:08:00-0:08:30-", records().getString("45", null));
    }

    @Test
    public void aGameWithAClueDoesNotCount() {
        start();
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        // Holding sprite 8 on the selected empty cell until it gets a value uses a clue.
        down(sprite(8));
        waitUntil(() -> game().getValue(e[0], e[1]) != 0, 2000);
        up(sprite(8));
        List<String> texts = finishAt(1, 0);
        assertTrue(texts.contains("Game Over"));
        host.waitFor(300);
        // The snackbar comes up after a delay, hence the wait.
        assertTrue(host.snackbar().startsWith("The game will not be taken into account for the records."));
        assertNull(records().getString("45", null));
    }

    @Test
    public void aWrongFullBoardSaysSo() {
        start();
        int[] e = emptyCell();
        fillFromSolution(e);
        // v % 9 + 1 always differs from v and stays in 1..9: 9 gives 1, 4 gives 5.
        int wrong = game().finalSolution[e[0]][e[1]] % 9 + 1;
        place(e[0], e[1], wrong);
        assertFalse(controller().finished);
        assertNotNull(ResultScene.current.errorPanel);
        tap(-713);
        assertNull(ResultScene.current);
    }

    @Test
    public void backClosesTheTopPanelThenOffersToLeave() {
        start();
        tap(23);
        tap(sprite(41));
        assertNotNull(GameScreenRecords.recordsTask);
        // Back closes the open records panel first.
        host.back();
        assertNull(GameScreenRecords.recordsTask);
        tap(23);
        // With only the menu open, back closes it and opens no dialog.
        host.back();
        assertNull(GameScreenRecords.optionsMenu);
        assertNull(host.dialog());
        host.back();
        // The next back asks whether to exit; back again dismisses the dialog, and once more
        // brings it up so its positive button can close the app.
        assertTrue(host.dialogText().startsWith("Exit"));
        host.back();
        assertNull(host.dialog());
        host.back();
        host.waitFor(100);
        host.dialog().getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
        host.waitFor(100);
        assertTrue(host.closed());
    }
}
