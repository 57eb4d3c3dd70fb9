/*
 * Checks the panels reached from the options menu: colour theme, best times, help, exit, the store
 * page and the rate banner. Where a test needs stored state it writes SharedPreferences before
 * start(), then taps z-levels and checks the static panel handles, the preference files, the
 * snackbar text or the last intent the host saw. The store-page tests call online() to add a
 * validated network and an https browser; without it, tapping the store link only shows the
 * no-connection snackbar.
 */
package rc4812.android.classicSudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.game.ColorPalette;
import app.game.GameScreenRecords;
import app.game.HelpPopupAction;
import app.surface.Sprite;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import sudoku.view.TextLabel;

/** Colour theme, best times, exit, help, my games and the rate banner. */
public class PanelsTest extends GameTest {

    /**
     * Opens the menu with z-level 23 before looking up the item, as in the menu tests.
     */
    private void menu(int item) {
        tap(23);
        tap(sprite(item));
    }

    /**
     * Uses the file names the app reads, so values committed here before start() are what the
     * launched app finds.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Collects only the panel's direct TextLabel children, in child order; nested labels are not
     * included.
     */
    private List<String> texts(Sprite panel) {
        List<String> out = new ArrayList<>();
        for (Sprite s : panel.children)
            if (s instanceof TextLabel label)
                out.add(label.text);
        return out;
    }

    @Test
    public void aThemeRecoloursTheScreen() {
        start();
        menu(40);
        assertNotNull(ColorPalette.instance);
        // Tapping z-level 0 picks theme 0 and closes the palette; the checks read columns 0, 3 and
        // 4 of that theme from the frame border, the up button fill and key 1's stroke.
        tap(0);
        assertNull(ColorPalette.instance);
        assertEquals(0, game().color);
        assertEquals(ColorPalette.themes[0][0], controller().panels.frame.borderPaint.getColor());
        assertEquals(ColorPalette.themes[0][3], controller().panels.getPanelSelector().upButton.fillPaint.getColor());
        assertEquals(ColorPalette.themes[0][4], key(1).strokePaint.getColor());
    }

    @Test
    public void bestTimesShowTheRecordsAndResetThem() {
        // Seeds key 45 of the records file with two '-'-terminated times before launch so the
        // panel has a record to list.
        prefs("fileRecords9").edit().putString("45", "0:03:10-0:04:00-").commit();
        start();
        menu(41);
        Sprite panel = GameScreenRecords.recordsTask.activePanel;
        assertTrue(texts(panel).contains("0:03:10"));
        // Besides the stored 0:03:10 the panel is expected to show a -:--:-- placeholder.
        assertTrue(texts(panel).contains("-:--:--"));
        // Tapping 91 resets the records: the panel closes and the whole file is emptied.
        tap(91);
        assertNull(GameScreenRecords.recordsTask);
        assertTrue(prefs("fileRecords9").getAll().isEmpty());
        menu(41);
        assertFalse(texts(GameScreenRecords.recordsTask.activePanel).contains("0:03:10"));
        tap(-713);
        assertNull(GameScreenRecords.recordsTask);
    }

    @Test
    public void helpOpensAndItsCloseButtonClosesIt() {
        start();
        menu(43);
        assertNotNull(HelpPopupAction.instance);
        // The help popup is expected at z-level 50.
        assertEquals(50, HelpPopupAction.instance.popup.getZLevel());
        tap(-713);
        assertNull(HelpPopupAction.instance);
    }

    @Test
    public void exitLeavesTheGameWithItSaved() {
        start();
        menu(42);
        assertTrue(host.closed());
        // Leaving through the menu must have saved the board, so the first row key exists in the
        // save file.
        assertNotNull(prefs("partidaSudoku").getString("FIL1", null));
    }

    @Test
    public void myGamesOpensAStorePageOrSaysThereIsNoNetwork() {
        start();
        menu(44);
        assertNotNull(GameScreenRecords.boardTask);
        // Offline, the store link only shows a snackbar, which comes up after a delay, hence the
        // wait.
        tap(61);
        host.waitFor(300);
        assertEquals("Could not connect to Google Play.", host.snackbar());
        online();
        // With a network and an https handler in place the same tap sends a view intent with the
        // store URL.
        tap(61);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.androidsudoku",
                host.lastIntent.getData().toString());
        tap(-713);
        assertNull(GameScreenRecords.boardTask);
    }

    @Test
    public void theRateBannerOpensTheStorePageAndStopsAsking() {
        // NMS 3 and RST true in the settings file, with a network, are what the test expects to
        // bring up the rate banner on the first menu tap.
        prefs("settingsSudoku").edit().putInt("NMS", 3).putBoolean("RST", true).commit();
        online();
        start();
        tap(23);
        assertNotNull(controller().panels.getPanelSelector().rateBanner);
        tap(15);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.android.classicSudoku",
                host.lastIntent.getData().toString());
        // Following the banner clears game().reset, and the next tap on 23 leaves no banner.
        assertFalse(game().reset);
        tap(23);
        assertNull(controller().panels.getPanelSelector().rateBanner);
    }
}
