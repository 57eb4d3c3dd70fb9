/*
 * Drives the options menu through touches on sprites found by their z-levels: each test starts the
 * app, opens the menu by tapping z-level 23 and taps an item, then checks the game fields, cells,
 * keys or menu items that the item changes. The private menu helper keeps that two-tap order, and
 * an item that closes the menu leaves the next call free to open it again. The tests read the
 * GameController singleton and the static handles in GameScreenRecords and LevelPicker right after
 * each tap, so a tap's effects are expected to be visible as soon as it returns.
 */
package rc4812.android.classicSudoku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.GameScreenRecords;
import app.game.LevelPicker;
import app.menu2.LabelItem;
import app.surface.Sprite;
import org.junit.Test;

/** The options menu, levels, custom level, display style, viewfinder and sound. */
public class MenuTest extends GameTest {

    /**
     * Looks the item up only after the menu has opened, so sprite(item) searches the layers as
     * they stand with the menu shown.
     */
    private void menu(int item) {
        tap(23);
        tap(sprite(item));
    }

    @Test
    public void theMenuOpensCheckedAndClosesAgain() {
        start();
        // Both emptyCell calls return the same cell because nothing changes between them; touching
        // the board is what starts the clock.
        tap(cell(emptyCell()[0], emptyCell()[1]));
        assertTrue(controller().panels.getPanelMarcadores().lcdDisplay.running);
        tap(23);
        assertNotNull(GameScreenRecords.optionsMenu);
        // Opening the menu pauses the clock that the first touch started.
        assertFalse(controller().panels.getPanelMarcadores().lcdDisplay.running);
        // On a fresh start these four items are expected to be checked and item 32 not.
        for (int z : new int[] {33, 38, 39, 45})
            assertTrue("item " + z, ((LabelItem) sprite(z)).selected);
        assertFalse(((LabelItem) sprite(32)).selected);
        // A second tap on 23 closes the menu and clears both static handles.
        tap(23);
        assertNull(GameScreenRecords.optionsMenu);
        assertNull(GameScreenRecords.menuTask);
    }

    @Test
    public void dragAcrossTheMenuRunsTheItemUnderTheFingerAtRelease() {
        start();
        tap(23);
        Sprite from = sprite(45), to = sprite(46);
        // The press starts on item 45, but the item run is the one under the finger at release,
        // 46, which sets timePlayed to 1 as in the display-style test.
        down(from);
        host.move(to.getX() + to.getWidth() / 2, to.getY() + to.getHeight() / 2);
        // While the finger is over item 46 that item is drawn with a white background.
        assertTrue(((LabelItem) to).backgroundColor == android.graphics.Color.WHITE);
        up(to);
        assertEquals(1, game().timePlayed);
        assertNull(GameScreenRecords.optionsMenu);
    }

    @Test
    public void presetsMakeANewPuzzleWithTheirGivensAndTheCurrentOneDoesNothing() {
        start();
        menu(32);
        assertEquals(55, givens());
        assertEquals(55, game().getDifficultyValue());
        // clone of the outer array still shares its rows, so row 0 is cloned on its own to keep a
        // copy that a new puzzle cannot overwrite.
        int[][] board = game().solutionBoard.clone();
        board = new int[][] {board[0].clone()};
        // Choosing the preset that is already in play leaves row 0 of the givens as it was.
        menu(32);
        assertArrayEquals(board[0], game().solutionBoard[0]);
        menu(36);
        assertEquals(25, givens());
        menu(31);
        assertEquals(25, givens());
        // Fails only if the board were back to the 55-given puzzle with the same first row.
        assertFalse(java.util.Arrays.equals(board[0], game().solutionBoard[0]) && givens() == 55);
    }

    @Test
    public void customLevelStepsBetweenItsLimitsAndAppliesTheValue() {
        start();
        menu(37);
        LevelPicker picker = LevelPicker.activeInstance;
        assertNotNull(picker);
        // Fifteen taps on 82 end at 60 and thirty taps on 83 then end at 30.
        for (int i = 0; i < 15; i++)
            tap(82);
        assertEquals(60, picker.currentLevel);
        for (int i = 0; i < 30; i++)
            tap(83);
        assertEquals(30, picker.currentLevel);
        assertEquals("30 (Advanced)", picker.dialog.valueSlider.valueButton.text);
        // Applying closes the picker and makes a new puzzle with as many givens as the chosen
        // level.
        tap(84);
        assertNull(LevelPicker.activeInstance);
        assertEquals(30, givens());
        menu(37);
        // Fifteen further taps on 83 from 30 end at 20, so the picker does not go below that.
        for (int i = 0; i < 15; i++)
            tap(83);
        assertEquals(20, LevelPicker.activeInstance.currentLevel);
        // Closing with -713 applies the value too: the next assertion expects a 20-given puzzle.
        tap(-713);
        assertEquals(20, givens());
        tap(23);
        // Selecting item 37 makes its label show the custom level in brackets.
        GameScreenRecords.optionsMenu.setItemSelected(37, true);
        assertEquals("Customized (20)", ((LabelItem) sprite(37)).text);
        tap(23);
    }

    @Test
    public void displayStylesRedrawCellsAndKeys() {
        start();
        menu(46);
        assertEquals(1, game().timePlayed);
        assertEquals(1, cell(4, 4).mode);
        assertEquals(1, key(5).highlightMode);
        menu(47);
        assertEquals(3, game().timePlayed);
        assertNotNull(key(5).info.medium);
        // Expects a bitmap either on the centre cell, when it holds a value, or on key 1, when the
        // cell is empty.
        assertNotNull(cell(4, 4).defaultContent.value == 0 ? key(1).info.bitmap : cell(4, 4).defaultContent.bitmap);
        menu(48);
        assertEquals(2, game().timePlayed);
        assertEquals(2, key(9).highlightMode);
        menu(45);
        assertEquals(0, cell(0, 0).mode);
    }

    @Test
    public void viewfinderTurnsThePeerHighlightOffAndOn() {
        start();
        int[] e = emptyCell();
        tap(cell(e[0], e[1]));
        // A peer in the same column: row 8 when the empty cell is in row 0, otherwise row 0.
        int peer = e[0] == 0 ? 8 : 0;
        assertTrue(cell(peer, e[1]).disabled);
        menu(38);
        assertFalse(game().visible);
        assertFalse(cell(peer, e[1]).disabled);
        menu(38);
        assertTrue(game().visible);
        assertTrue(cell(peer, e[1]).disabled);
    }

    @Test
    public void soundTurnsOffAndOn() {
        start();
        menu(39);
        assertFalse(game().sound);
        tap(23);
        // Reopening the menu shows the sound item unchecked, so the item mirrors game().sound.
        assertFalse(((LabelItem) sprite(39)).selected);
        tap(23);
        menu(39);
        assertTrue(game().sound);
    }
}
