package app.game;

import android.graphics.Color;

import app.surface.TouchHandler;

import app.game.ui.GameView;
import app.grid.Cell;
import app.grid.GridPanel;
import app.menu.ButtonItem;
import app.surface.Sprite;
import keypad.NumberKey;
import sudoku.SudokuGame;
import sudoku.game.GameController;
import sudoku.view.TextButton;

/**
 * The colours every sprite reads, set from one of the colour themes by applyPalette, and the
 * handler of the theme picker (menu item 40): a panel of one button per theme, at z 92, whose
 * buttons carry the theme index as their z-level.
 */
public final class ColorPalette extends TouchHandler {

    // Per theme: frame, accent, divider, button face, button stroke, button light edge, screen
    // background, selected cell. The last theme is the default one.
    public static final int[][] themes = {
            {0xFF0D47A1, 0xFF1976D2, 0xFF90CAF9, 0xFFBBDEFB, 0xFF0D47A1, 0xFFE3F2FD, 0xFF08306B, 0xFF64B5F6},
            {0xFF1B5E20, 0xFF388E3C, 0xFFA5D6A7, 0xFFC8E6C9, 0xFF1B5E20, 0xFFE8F5E9, 0xFF0B3D0F, 0xFF81C784},
            {0xFF880E4F, 0xFFC2185B, 0xFFF48FB1, 0xFFF8BBD0, 0xFF880E4F, 0xFFFCE4EC, 0xFF4A0828, 0xFFF48FB1},
            {0xFFE65100, 0xFFF57C00, 0xFFFFCC80, 0xFFFFE0B2, 0xFFE65100, 0xFFFFF3E0, 0xFF7A2B00, 0xFFFFB74D},
            {0xFF4A148C, 0xFF7B1FA2, 0xFFCE93D8, 0xFFE1BEE7, 0xFF4A148C, 0xFFF3E5F5, 0xFF2A0A50, 0xFFBA68C8},
            {0xFF424242, 0xFF757575, 0xFFBDBDBD, 0xFFE0E0E0, 0xFF212121, 0xFFFAFAFA, 0xFF000000, 0xFF90CAF9}};

    public static int background, frameColor, accentColor, dividerColor;
    public static int frameFill, frameStroke, frameAccent, buttonFill;
    /** Button face of a plain control; a pressed-in or notes-mode control uses it too. */
    public static int normalColor, defaultColor;
    /** Face of a number key that is not selected, and of an active control. */
    public static int highlightColor, selectedColor, defaultKeyColor;
    public static int inactiveColor = Color.GRAY;
    public static int lcdFillColor = 0xFF9EB89E, lcdDigitColor = 0xFF102010, lcdTickColor, lcdBorderColor;
    public static int lcdGhostAlpha = 40;
    public static int textColor = Color.WHITE;
    // Cell fills: selected, selected in notes mode, given, viewfinder peer, highlighted, marked.
    public static int colorFocused, colorPressedFocused = 0xFFCE93D8, colorPressed = 0xFFE0E0E0;
    public static int colorLocked = 0xFFDDE7F7, colorHinted = 0xFFFFF176, colorMarked = 0xFF00695C;
    public static int[] buttonColors, stepperColors;

    /** The picker that is open, or null. */
    public static ColorPalette instance;

    public ButtonItem panel;

    static {
        // Runs once at class load so every colour holds the default theme before any sprite reads
        // it.
        applyPalette(themes.length - 1);
    }

    public ColorPalette() {
        super(4);
    }

    /**
     * Sets every theme colour from theme index; an index out of range picks the default theme.
     */
    public static void applyPalette(int index) {
        // An out-of-range index, such as a stored colour of 9 with six themes, falls back to the
        // last theme rather than throwing.
        int[] t = themes[index >= 0 && index < themes.length ? index : themes.length - 1];
        frameColor = t[0];
        accentColor = t[1];
        dividerColor = t[2];
        frameFill = normalColor = defaultColor = t[3];
        frameStroke = lcdBorderColor = t[4];
        frameAccent = lcdTickColor = t[5];
        background = t[6];
        colorFocused = t[7];
        // Key faces and button fills are white in every theme; only the frame, edge and background
        // colours follow it.
        highlightColor = selectedColor = defaultKeyColor = buttonFill = Color.WHITE;
        // Order is face, stroke, light edge, the same roles the swatches below pass to setColors.
        buttonColors = new int[]{t[3], t[4], t[5]};
        stepperColors = new int[]{Color.WHITE, t[4], t[3]};
    }

    @Override
    public void e(int action, Sprite sprite) {
        GameController controller = (GameController) a;
        int z = sprite.getZLevel();
        // z 40 is the theme picker item: it builds and shows the panel of swatches.
        if (z == 40) {
            float[] area = controller.panels.getAreaUtilTablero();
            // Both sides follow the board width: for a width of 1000 the panel is 900 x 550,
            // centred on the board area.
            float width = (area[2] - area[0]) * 0.9f;
            float height = (area[2] - area[0]) * 0.55f;
            float x = (area[0] + area[2]) / 2f - width / 2f;
            float y = (area[1] + area[3]) / 2f - height / 2f;
            panel = new ButtonItem(x, y, width, height, null);
            float[] inner = panel.bounds;
            float pad = panel.borderWidth;
            // Three columns and two rows after a pad on each side, room for exactly six swatches.
            float cellW = (inner[2] - inner[0] - 2 * pad) / 3f;
            float cellH = (inner[3] - inner[1] - 2 * pad) / 2f;
            // Two rows of three swatches, each showing its theme's frame colours and its number.
            for (int i = 0; i < themes.length; i++) {
                // Each swatch starts half a pad into its cell and is a pad narrower, so neighbours
                // keep one pad between them.
                float bx = x + inner[0] + pad + (i % 3) * cellW + pad / 2f;
                float by = y + inner[1] + pad + (i / 3) * cellH + pad / 2f;
                TextButton swatch = new TextButton(bx, by, cellW - pad, cellH - pad, Integer.toString(i + 1), 0f);
                swatch.setColors(themes[i][3], themes[i][0], themes[i][5]);
                // The z-level carries the theme index, which the last branch of e reads back.
                swatch.setZLevel(i);
                panel.addChild(swatch);
            }
            panel.setZLevel(92);
            instance = this;
            GameView view = controller.panels;
            // Rendering stays paused while the panel is added; the finally resumes it even if
            // adding throws.
            view.pauseRender();
            try {
                GameController.stopGameEngine();
                view.addSpriteAt(7, panel);
            } finally {
                view.resumeRender();
                controller.pauseAd();
            }
        } else if (z == -713) {
            g();
        } else if (z >= 0 && z < themes.length) {
            // The picker is closed before the theme changes; game.color keeps the choice with the
            // game.
            g();
            SudokuGame game = controller.game;
            game.color = z;
            applyPalette(z);
            recolor(controller);
        }
    }

    /** Repaints the screen background, the frame, the panels, the keys and the cells. */
    public static void recolor(GameController controller) {
        controller.container.setBackgroundColor(background);
        controller.overlayLayout.setBackgroundColor(background);
        GameView view = controller.panels;
        view.frame.applyTheme();
        view.getPanelMarcadores().refreshColors();
        view.getPanelSelector().updateButtons();
        for (NumberKey key : view.getPanelTeclado().keys) {
            // Keys are deselected first because a selected face uses the old theme's stroke; the
            // pad refresh below selects them again.
            key.setSelected(false);
        }
        view.getPanelTeclado().selectedKey = null;
        controller.refreshNumberPad();
        controller.updateSelectorState();
        GridPanel grid = view.getPanelTablero();
        for (Cell[] row : grid.cells) {
            for (Cell cell : row) {
                // Cells hold cached pictures, so each is rebuilt to take the new colours.
                cell.rebuildCache();
            }
        }
    }

    @Override
    public void g() {
        // Closing twice is harmless: the second call finds panel null and only clears instance.
        synchronized (this) {
            if (panel != null) {
                GameController controller = (GameController) a;
                panel.setDisabled(true);
                controller.panels.removeSprite(panel);
                panel.recycle();
                panel = null;
                controller.dismissBanner();
            }
            instance = null;
        }
    }
}
