/*
 * Three touch handlers share this class, picked by mode: mode 0 shows and resets the best-time
 * records dialog, mode 1 opens and closes the options menu, and the remaining mode opens a main
 * menu panel or a store page for another game. Every constructor branch takes the panels view from
 * the controller in a; mode 2 keeps the activity as model, the others the game singleton. Static
 * fields point at the live instance of each role and at the shared options menu, and g and
 * dismissOptionsMenu clear them when a panel is removed. Panels are added between pauseRender and
 * resumeRender inside try/finally, so rendering resumes even if adding throws.
 */
package app.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.surface.TouchHandler;

import java.util.Map;
import java.util.TreeMap;

import app.game.ui.GameView;
import app.menu.MainMenu;
import app.menu.VariantButtonItem;
import app.menu2.OptionsMenu;
import app.records.RecordStore;
import app.sound.LayoutMath;
import app.surface.Sprite;
import app.ui.board.ControlPanel;
import app.ui.board.RateBanner;
import rc4812.android.classicSudoku.MainActivity;
import rc4812.android.classicSudoku.R;
import sudoku.SudokuGame;
import sudoku.StringPair;
import sudoku.game.GameController;
import sudoku.view.TextButton;
import sudoku.view.TextLabel;

public final class GameScreenRecords extends TouchHandler {
    /**
     * The panel this instance currently shows: the selector panel in mode 1, otherwise the records
     * dialog or main menu, and null while none is open.
     */
    public Sprite activePanel;
    public final GameView view;
    // Holds the game model in modes 0 and 1, the activity in mode 2
    public final Object model;
    public final int mode;

    /**
     * Set to the mode 1 instance on each tap it handles and cleared when the options menu closes.
     */
    public static GameScreenRecords menuTask;
    /**
     * Shared by all instances; non-null means the options menu is on screen, which
     * dismissOptionsMenu relies on.
     */
    public static OptionsMenu optionsMenu;
    /**
     * Points at the instance built by the constructor's default branch; closeRecords clears it.
     */
    public static GameScreenRecords recordsTask;
    /**
     * Points at the mode 2 instance; g clears it when the main menu closes.
     */
    public static GameScreenRecords boardTask;

    public GameScreenRecords(int mode) {
        super(4);
        this.mode = mode;
        switch (mode) {
            case 1:
                // The selector panel is kept as activePanel so the rating banner can later be
                // attached to it.
                this.view = ((GameController) a).panels;
                this.model = SudokuGame.getInstance();
                ((GameController) a).dismissSnackbar();
                Sprite superior = this.view.getPanelSelector();
                this.activePanel = superior;
                return;
            case 2:
                GameController controller = (GameController) a;
                this.model = controller.activity;
                this.view = controller.panels;
                boardTask = this;
                this.activePanel = null;
                return;
            default:
                this.view = ((GameController) a).panels;
                this.model = SudokuGame.getInstance();
                recordsTask = this;
                return;
        }
    }

    /**
     * Hides, detaches and recycles the records dialog in that order, then dismisses the banner;
     * the lock on this instance keeps two calls on it from both passing the null check, and
     * recordsTask is cleared even when no dialog was open.
     */
    private void closeRecords() {
        synchronized(this) {
            if (this.activePanel != null) {
                ((VariantButtonItem)this.activePanel).hidden.set(true);
                ((GameController) a).panels.removeSprite((VariantButtonItem) this.activePanel);
                ((VariantButtonItem)this.activePanel).recycle();
                this.activePanel = null;
                ((GameController) a).dismissBanner();
            }

            recordsTask = null;
        }
    }

    @Override
    public final void e(int eventType, Sprite pulsaBoton) {
        switch (this.mode) {
            case 0: {
                int eventId = pulsaBoton.getZLevel();
                // Z-level 41 opens the records dialog; -713 and 91 come from controls inside it.
                if (eventId == 41) {
                    // Show the records dialog
                    GameController controller = (GameController) a;
                    float[] area = this.view.getAreaUtilTablero();
                    float bottom = area[3];
                    float top = area[1];
                    float right = area[2];
                    float left = area[0];
                    float areaWidth = right - left;
                    // The dialog is 0.9 by 0.8 of the area width and centered in the area; e.g.
                    // left 0, top 100, right 1000, bottom 1900 gives 900 by 800 at x 50, y 600.
                    float dialogHeight = areaWidth * 0.8F;
                    float dialogWidth = areaWidth * 0.9F;
                    float halfDialogWidth = dialogWidth / 2.0F;
                    float dialogX = areaWidth / 2.0F + left - halfDialogWidth;
                    float dialogY = (bottom - top) / 2.0F + top - dialogHeight / 2.0F;
                    // Keys in this preference file are parsed with Integer.valueOf as difficulty
                    // values, so each key is expected to be a decimal integer string.
                    SharedPreferences prefs = GameController.getInstance().activity.getSharedPreferences("fileRecords9", 0);
                    TreeMap<Integer, StringPair> records = null;
                    readRecords:
                    {
                        if (prefs != null) {
                            Map<String, ?> all;
                            try {
                                // A NullPointerException here leaves records null, so every level
                                // then shows the placeholder time.
                                all = prefs.getAll();
                            } catch (NullPointerException ex) {
                                break readRecords;
                            }

                            // An empty file also leaves records null.
                            if (!all.isEmpty()) {
                                records = new TreeMap<>();
                                for (String key : all.keySet()) {
                                    Object value;
                                    if (key != null) {
                                        value = all.get(key);
                                    } else {
                                        value = null;
                                    }

                                    if (value != null) {
                                        // Each value is cast to String and parsed into a pair
                                        // whose first part is the time shown for that level.
                                        StringPair record = RecordStore.parseRecord((String) value);
                                        records.put(Integer.valueOf(key), record);
                                    }
                                }
                            }
                        }
                    }

                    TreeMap<Integer, String> times = new TreeMap<>();
                    // "-:--:--" is shown for any level with no stored record or whose lookup
                    // throws.
                    String masterTime = "-:--:--";
                    String easyTime;
                    if (records != null && records.get(SudokuGame.easyLimits[0]) != null) {
                        try {
                            easyTime = records.get(SudokuGame.easyLimits[0]).first;
                        } catch (Exception ex) {
                            easyTime = "-:--:--";
                        }
                    } else {
                        easyTime = "-:--:--";
                    }
                    times.put(SudokuGame.easyLimits[0], easyTime);
                    String mediumTime;
                    if (records != null && records.get(SudokuGame.mediumLimits[0]) != null) {
                        try {
                            mediumTime = records.get(SudokuGame.mediumLimits[0]).first;
                        } catch (Exception ex) {
                            mediumTime = "-:--:--";
                        }
                    } else {
                        mediumTime = "-:--:--";
                    }
                    times.put(SudokuGame.mediumLimits[0], mediumTime);
                    String hardTime;
                    if (records != null && records.get(SudokuGame.hardLimits[0]) != null) {
                        try {
                            hardTime = records.get(SudokuGame.hardLimits[0]).first;
                        } catch (Exception ex) {
                            hardTime = "-:--:--";
                        }
                    } else {
                        hardTime = "-:--:--";
                    }
                    times.put(SudokuGame.hardLimits[0], hardTime);
                    String expertTime;
                    if (records != null && records.get(SudokuGame.expertLimits[0]) != null) {
                        try {
                            expertTime = records.get(SudokuGame.expertLimits[0]).first;
                        } catch (Exception ex) {
                            expertTime = "-:--:--";
                        }
                    } else {
                        expertTime = "-:--:--";
                    }
                    times.put(SudokuGame.expertLimits[0], expertTime);
                    if (records != null && records.get(SudokuGame.masterLimits[0]) != null) {
                        try {
                            masterTime = records.get(SudokuGame.masterLimits[0]).first;
                        } catch (Exception ex) {
                        }
                    }
                    times.put(SudokuGame.masterLimits[0], masterTime);

                    VariantButtonItem recordsPanel = new VariantButtonItem(dialogX, dialogY, dialogWidth, dialogHeight, R.drawable.copa, 1);
                    GameController strings = GameController.getInstance();
                    float border = recordsPanel.borderWidth;
                    float gap = border / 2.0F;
                    float[] insets = recordsPanel.bounds;
                    float contentLeft = dialogX + insets[0] + border;
                    float contentTop = dialogY + insets[1] + border;
                    float contentRight = dialogX + insets[2] - border;
                    float contentBottom = dialogY + insets[3] - border;
                    float contentWidth = contentRight - contentLeft;
                    // Six rows share the content height with five gaps of half a border; e.g.
                    // content height 600 and border 12 give gap 6 and row height (600 - 30) / 6 =
                    // 95.
                    float rowHeight = (contentBottom - contentTop - 5.0F * gap) / 6.0F;
                    // Each label column is 0.8 of half the content width; the time column starts
                    // at the dialog's horizontal middle.
                    float labelWidth = contentWidth / 2.0F * 0.8F;
                    float labelTextSize = rowHeight * 0.6F;
                    TextLabel lbIniciacion = new TextLabel(contentLeft, contentTop, labelWidth, rowHeight, strings.getStringOrDefault(R.string.iniciacion, "Initiation"), labelTextSize, 0, -1);
                    float rowStep = rowHeight + gap;
                    float row2 = rowStep + contentTop;
                    TextLabel lbPrincipiante = new TextLabel(contentLeft, row2, labelWidth, rowHeight, strings.getStringOrDefault(R.string.principiante, "Beginner"), labelTextSize, 0, -1);
                    float row3 = rowStep + row2;
                    TextLabel lbIntermedio = new TextLabel(contentLeft, row3, labelWidth, rowHeight, strings.getStringOrDefault(R.string.Intermedio, "Intermediate"), labelTextSize, 0, -1);
                    float row4 = rowStep + row3;
                    TextLabel lbAvanzado = new TextLabel(contentLeft, row4, labelWidth, rowHeight, strings.getStringOrDefault(R.string.Avanzado, "Advanced"), labelTextSize, 0, -1);
                    float row5 = rowStep + row4;
                    TextLabel lbExperto = new TextLabel(contentLeft, row5, labelWidth, rowHeight, strings.getStringOrDefault(R.string.experto, "Expert"), labelTextSize, 0, -1);
                    float timeX = halfDialogWidth + dialogX;
                    float timeTextSize = rowHeight * 0.7F;
                    // The first five entries are level names and the next five their times in the
                    // same row order; the loop below adds exactly these ten.
                    TextLabel[] tScores = new TextLabel[]{lbIniciacion, lbPrincipiante, lbIntermedio, lbAvanzado, lbExperto,
                            new TextLabel(timeX, contentTop, labelWidth, rowHeight, times.get(SudokuGame.easyLimits[0]), timeTextSize, 1, -256),
                            new TextLabel(timeX, row2, labelWidth, rowHeight, times.get(SudokuGame.mediumLimits[0]), timeTextSize, 1, -256),
                            new TextLabel(timeX, row3, labelWidth, rowHeight, times.get(SudokuGame.hardLimits[0]), timeTextSize, 1, -256),
                            new TextLabel(timeX, row4, labelWidth, rowHeight, times.get(SudokuGame.expertLimits[0]), timeTextSize, 1, -256),
                            new TextLabel(timeX, row5, labelWidth, rowHeight, times.get(SudokuGame.masterLimits[0]), timeTextSize, 1, -256)};
                    // The reset button is 1.5 label widths wide, centered with LayoutMath.center
                    // and placed in the sixth row.
                    float buttonWidth = 1.5F * labelWidth;
                    float buttonX = LayoutMath.center(contentWidth, buttonWidth, 2.0F, contentLeft);
                    String resetText = strings.getStringOrDefault(R.string.resetRecords, "Reset Records");
                    TextButton resetButton = new TextButton(buttonX, rowStep + row5, buttonWidth, rowHeight, resetText, rowHeight * 0.5F);
                    // Z-level 91 routes a tap on this button to the reset branch further down.
                    recordsPanel.target = resetButton;
                    resetButton.setZLevel(91);
                    int[] colors = ColorPalette.buttonColors;
                    resetButton.setColors(colors[0], colors[1], colors[2]);

                    for (int i = 0; i < 10; i++) {
                        recordsPanel.addChild(tScores[i]);
                    }

                    recordsPanel.addChild((TextButton) recordsPanel.target);
                    recordsPanel.rebuildCache();
                    this.activePanel = recordsPanel;
                    // Z-level 90 marks the dialog itself.
                    recordsPanel.setZLevel(90);
                    this.view.pauseRender();

                    try {
                        // The game engine is stopped before the dialog is added at layer 7, and
                        // the ad is paused in finally whatever happens.
                        GameController.stopGameEngine();
                        int layer = GameView.INITIAL_STATE;
                        this.view.addSpriteAt(7, (VariantButtonItem) this.activePanel);
                    } finally {
                        this.view.resumeRender();
                        controller.pauseAd();
                    }
                } else if (eventId == -713) {
                    // -713 only closes the dialog.
                    this.g();
                } else if (eventId == 91) {
                    // Reset all stored records
                    this.g();
                    // The dialog is closed first, then the whole record file is cleared; apply
                    // writes asynchronously and any failure is ignored.
                    SharedPreferences.Editor editor = GameController.getInstance().activity.getSharedPreferences("fileRecords9", 0).edit();
                    if (editor != null) {
                        try {
                            editor.clear();
                            editor.apply();
                        } catch (Exception ex) {
                        }
                    }
                }
                return;
            }
            case 1: {
                SudokuGame tablero = (SudokuGame) this.model;
                GameController visor = (GameController) this.a;
                // The timer is reset on every event, including types other than 1 and 3.
                visor.resetTimer();
                if (eventType == 1 || eventType == 3) {
                    menuTask = this;
                    // A tap while the menu is open just closes it, since dismissOptionsMenu
                    // returns true then; otherwise a new menu is built.
                    if (!this.dismissOptionsMenu()) {
                        float[] area = this.view.getAreaUtilTablero();
                        // The height starts as the area width and becomes the area height when
                        // screenMetrics.visible is false; the width is 0.9 of the height.
                        float menuHeight = area[2] - area[0];
                        float areaHeight = area[3] - area[1];
                        if (!visor.screenMetrics.visible) {
                            menuHeight = areaHeight;
                        }

                        float menuWidth = menuHeight * 0.9F;
                        optionsMenu = new OptionsMenu(area[0], area[1], menuWidth, menuHeight);
                        // Items 38 and 39 mirror the model's visible and sound flags.
                        optionsMenu.setItemSelected(38, tablero.visible);
                        optionsMenu.setItemSelected(39, tablero.sound);
                        OptionsMenu opcion = optionsMenu;
                        GameController.getInstance();
                        SudokuGame.getInstance();
                        int idx = tablero.getDifficultyValue();
                        // 37 is checked when the difficulty equals none of the five preset limits.
                        int checkedOption = 37;
                        if (idx == SudokuGame.easyLimits[0]) {
                            checkedOption = 32;
                        } else if (idx == SudokuGame.mediumLimits[0]) {
                            checkedOption = 33;
                        } else if (idx == SudokuGame.hardLimits[0]) {
                            checkedOption = 34;
                        } else if (idx == SudokuGame.expertLimits[0]) {
                            checkedOption = 35;
                        } else if (idx == SudokuGame.masterLimits[0]) {
                            checkedOption = 36;
                        }

                        opcion.setItemSelected(checkedOption, true);
                        // Items 45 to 48 match timePlayed 0, 1, 3 and 2 in that order, so 47 pairs
                        // with 3 and 48 with 2.
                        optionsMenu.setItemSelected(45, tablero.timePlayed == 0);
                        optionsMenu.setItemSelected(46, tablero.timePlayed == 1);
                        optionsMenu.setItemSelected(47, tablero.timePlayed == 3);
                        optionsMenu.setItemSelected(48, tablero.timePlayed == 2);
                        int layer = GameView.INITIAL_STATE;
                        this.view.addSpriteAt(6, optionsMenu);
                        ControlPanel controlPanel = (ControlPanel)this.activePanel;
                        if (controlPanel != null) {
                            SudokuGame current = visor.game;
                            int moves = current.moves;
                            // Offer the rating banner every third move once past two moves
                            if (moves > 2 && current.reset && moves % 3 == 0) {
                                // The banner takes the control panel's bounds and padding and is
                                // added as its child; e.g. moves 3, 6 and 9 qualify when reset is
                                // set, move 4 does not.
                                controlPanel.rateBanner = new RateBanner(controlPanel.getX(), controlPanel.getY(), controlPanel.getWidth(), controlPanel.getHeight(), controlPanel.buttonPadding);
                                controlPanel.rateBanner.setState(controlPanel.getZLevel());
                                controlPanel.addChild(controlPanel.rateBanner);
                                controlPanel.setButtonsEnabled(true);
                            }
                        }

                        visor.pauseAd();
                    }
                }
                return;
            }
            default: {
                int event = pulsaBoton.getZLevel();
                // Z-level 44 opens the main menu, 0.95 of the area width wide and a full width
                // tall, centered; e.g. width 1000 gives a 950 by 1000 panel at x offset 25.
                if (event == 44) {
                    GameController menuDisplay = (GameController) a;
                    float[] areaJuego = this.view.getAreaUtilTablero();
                    float anchoPantalla = areaJuego[2] - areaJuego[0];
                    float x = areaJuego[0] + anchoPantalla / 2.0F - 0.95F * anchoPantalla / 2.0F;
                    float y = areaJuego[1] + (areaJuego[3] - areaJuego[1]) / 2.0F - anchoPantalla / 2.0F;
                    this.activePanel = new MainMenu(x, y, anchoPantalla * 0.95F, anchoPantalla);
                    // The menu uses z-level 60 and is added at layer 7 while the engine is
                    // stopped.
                    this.activePanel.setZLevel(60);
                    this.view.pauseRender();

                    try {
                        GameController.stopGameEngine();
                        int layer = GameView.INITIAL_STATE;
                        this.view.addSpriteAt(7, (MainMenu) this.activePanel);
                    } finally {
                        this.view.resumeRender();
                        menuDisplay.pauseAd();
                    }
                } else {
                    // Any other z-level is taken as a store link; unknown values make
                    // openGameInStore return false.
                    this.openGameInStore(event);
                }
                return;
            }
        }
    }

    @Override
    public final void g() {
        // Closes whichever panel this instance's mode owns.
        switch (this.mode) {
            case 0:
                this.closeRecords();
                return;
            case 1:
                this.dismissOptionsMenu();
                menuTask = null;
                return;
            default:
                // Same hide, remove and recycle order as closeRecords, applied to the main menu
                // and clearing boardTask.
                synchronized(this) {
                    if (this.activePanel != null) {
                        ((MainMenu)this.activePanel).hidden.set(true);
                        ((GameController) a).panels.removeSprite((MainMenu) this.activePanel);
                        ((MainMenu)this.activePanel).recycle();
                        this.activePanel = null;
                        ((GameController) a).dismissBanner();
                    }

                    boardTask = null;
                }
        }
    }

    /**
     * Maps z-levels 61 to 71 to an app id and opens its store page, returning true only when an
     * activity was started; the timer is reset first in every case.
     */
    public boolean openGameInStore(int event) {
        GameController inputReceiver = (GameController) a;
        inputReceiver.resetTimer();
        String paqueteTarget = "";
        if (event == 61) {
            paqueteTarget = "com.example.androidsudoku";
        } else if (event == 62) {
            paqueteTarget = "com.example.android.bubbleLines";
        } else if (event == 63) {
            paqueteTarget = "com.example.android.rubik2d";
        } else if (event == 64) {
            paqueteTarget = "com.example.android.solitario";
        } else if (event == 65) {
            paqueteTarget = "com.example.android.minesweeper";
        } else if (event == 66) {
            paqueteTarget = "com.example.android.senku";
        } else if (event == 67) {
            paqueteTarget = "com.example.android.mastermind";
        } else if (event == 68) {
            paqueteTarget = "com.example.android.classicSudoku";
        } else if (event == 69) {
            paqueteTarget = "com.example.android.classicmastermind";
        } else if (event == 70) {
            paqueteTarget = "com.example.android.logicthinkercode&gl=us";
        } else if (event == 71) {
            paqueteTarget = "com.example.android.classicmasterthinker&gl=us";
        }

        // An unmapped event returns false before the network check; no network shows message 17
        // and returns false.
        if (paqueteTarget.isEmpty()) {
            return false;
        } else if (!inputReceiver.isNetworkAvailable()) {
            inputReceiver.showMessageDelayed(17, inputReceiver.getStringOrDefault(R.string.noInternet, "Could not connect to Google Play."));
            return false;
        } else {
            String urlWeb = "https://play.google.com/store/apps/details?id=" + paqueteTarget;
            // This cast needs the instance built in mode 2, where model holds the activity.
            MainActivity activity = (MainActivity) this.model;
            boolean abrioTienda = false;

            try {
                // The web URL is tried first and started only when some activity resolves it; any
                // exception leaves abrioTienda false.
                Intent webIntent = new Intent("android.intent.action.VIEW");
                webIntent.setData(Uri.parse(urlWeb));
                if (webIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(webIntent);
                    abrioTienda = true;
                }
            } catch (Exception ex) {
            }

            if (!abrioTienda) {
                // Fall back to the Play Store app
                String urlMarket = "market://details?id=" + paqueteTarget;

                try {
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse(urlMarket));
                    // The fallback is tied to the Play Store app package, so it opens only when
                    // that app can resolve the market URL.
                    marketIntent.setPackage("com.android.vending");
                    if (marketIntent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(marketIntent);
                        abrioTienda = true;
                    }
                } catch (Exception ex) {
                }
            }

            return abrioTienda;
        }
    }

    /**
     * The banner is dismissed on every call; only when the menu is shown are the rating, the menu
     * and both static references cleared, and the return value reports that.
     */
    public synchronized boolean dismissOptionsMenu() {
        boolean wasShown = optionsMenu != null;
        ((GameController) a).dismissBanner();
        if (wasShown) {
            ControlPanel panelUp = (ControlPanel)this.activePanel;
            if (panelUp != null) {
                panelUp.dismissRating();
            }

            optionsMenu.hidden.set(true);
            this.view.removeSprite(optionsMenu);
            optionsMenu.recycle();
            optionsMenu = null;
            menuTask = null;
        }

        return wasShown;
    }

}
