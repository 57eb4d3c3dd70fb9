/*
 * Hosts the game screen. On creation it first restores saved settings and an unfinished game from
 * two SharedPreferences files into the shared SudokuGame, or generates a fresh puzzle if none can
 * be read. It then builds a ConstraintLayout wrapping a RelativeLayout that holds the GameView
 * with its frame, keypad, selector, score and grid panels. State lives in the GameController
 * singleton, so helpers, sound and the pendingStart flag outlive a recreated activity, and loading
 * is skipped once pendingStart is cleared. Lifecycle methods keep the screen on while visible,
 * save on pause and destroy, and restart the game on resume.
 */
package rc4812.android.classicSudoku;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.c_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.clock.LcdClock;

import sudoku.game.GameController;

import app.grid.GridPanel;

import app.util.ActivityHelper;

import app.game.ColorPalette;

import storage.PartidaLoader;

import rc4812.android.classicSudoku.admobAdsLib.AdManager;
import rc4812.android.classicSudoku.admobAdsLib.BackgroundTask;

import app.game.ui.FrameLayer;
import app.game.ui.GameView;
import screen.ScreenMeasurer;
import app.game.ui.ViewConfig;

import app.sound.SoundPlayer;

import startup.StartupTask;

import sudoku.GameState;
import sudoku.SudokuGame;
import sudoku.Tracker;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {
    public static final int defaultIndex = 0;
    public GameController controller;
    public final AtomicBoolean firstRun;
    public final c_2 delayedStart;
    public final Handler mainHandler;
    public final StartupTask firstTask;
    public final StartupTask secondTask;

    /**
     * Handler is bound to the main looper so runnables posted from onPostCreate run on the UI
     * thread.
     */
    public MainActivity() {
        this.firstRun = new AtomicBoolean(true);
        this.delayedStart = new c_2(14, this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.firstTask = new StartupTask(this, 0);
        this.secondTask = new StartupTask(this, 1);
    }

    public final void keepScreenOn() {
        Window window = getWindow();
        if (window != null) {
            // FLAG_KEEP_SCREEN_ON and FLAG_HARDWARE_ACCELERATED
            window.addFlags(128);
            window.addFlags(16777216);
        }
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.TranslucentTheme);
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        keepScreenOn();
        // The controller singleton must get this activity before ScreenMeasurer runs, since the
        // measurer is given controller.activity.
        this.controller = GameController.getInstance();
        GameController gameController = this.controller;
        gameController.activity = this;
        gameController.game = SudokuGame.getInstance();
        GameController gameController2 = this.controller;
        gameController2.screenMetrics = new ScreenMeasurer(gameController2.activity).measure();
        GameController gameController3 = this.controller;
        // pendingStart is true only until the first successful pass below clears it, so a
        // recreated activity reuses the game already in memory.
        if (gameController3.pendingStart) {
            SudokuGame game = gameController3.game;
            GameController gameController4 = GameController.getInstance();
            Tracker preferences = null;
            try {
                SharedPreferences settings = gameController4.activity.getSharedPreferences("settingsSudoku", 0);
                if (settings != null) {
                    Tracker preferences2 = new Tracker(0);
                    // read but not used
                    settings.getInt("TTBL", 9);
                    // Missing keys fall back to SudokuGame.mediumLimits, index 0 for the 9x9 board
                    // and index 1 for the 16x16 board.
                    preferences2.payload = new int[]{settings.getInt("NIV9", SudokuGame.mediumLimits[0]), settings.getInt("NIV16", SudokuGame.mediumLimits[1])};
                    preferences2.active = settings.getBoolean("SND", true);
                    preferences2.flag = settings.getBoolean("VIS", true);
                    preferences2.index = settings.getInt("COLOR", 5);
                    preferences2.count = settings.getInt("NMS", 0);
                    preferences2.done = settings.getBoolean("RST", true);
                    int timePlayed = settings.getInt("TPVL", 0);
                    preferences2.step = timePlayed;
                    preferences = preferences2;
                }
            } catch (Exception e) {
            }
            // If settings could not be read, the game keeps its current values for every field
            // below.
            if (preferences != null) {
                game.penalties = (int[]) preferences.payload;
                game.sound = preferences.active;
                game.visible = preferences.flag;
                game.color = preferences.index;
                game.moves = preferences.count;
                game.reset = preferences.done;
                game.timePlayed = preferences.step;
            }
            GameState state = null;
            try {
                SharedPreferences match = gameController4.activity.getSharedPreferences("partidaSudoku", 0);
                if (match != null) {
                    GameState state2 = new GameState();
                    String[] board = new String[9];
                    String[] solution = new String[9];
                    String[] notes = new String[9];
                    board[0] = match.getString("FIL1", null);
                    // A missing first row or a zero size throws, the catch leaves state null, and
                    // the saved game is wiped and replaced by a new puzzle.
                    if (board[0] == null) {
                        throw new Exception();
                    }
                    state2.difficulty = match.getInt("DIM_TABL", 0);
                    if (state2.difficulty == 0) {
                        throw new Exception();
                    }
                    state2.elapsed = match.getString("TI", "0:00:00");
                    state2.solved = match.getBoolean("SOL_MOS", false);
                    solution[0] = match.getString("FIL_SOL1", null);
                    // If the first solution row is absent the whole solution array is dropped and
                    // no further solution rows are read; notes follow the same rule.
                    if (solution[0] == null) {
                        solution = null;
                    }
                    notes[0] = match.getString("FIL_ANOT1", null);
                    if (notes[0] == null) {
                        notes = null;
                    }
                    // Rows 2 to 9 use keys FIL2 to FIL9 and default to an empty string rather than
                    // null.
                    for (int row = 1; row < 9; row++) {
                        board[row] = match.getString("FIL" + String.valueOf(row + 1), "");
                        if (solution != null) {
                            solution[row] = match.getString("FIL_SOL" + String.valueOf(row + 1), "");
                        }
                        if (notes != null) {
                            notes[row] = match.getString("FIL_ANOT" + String.valueOf(row + 1), "");
                        }
                    }
                    PartidaLoader.loadGame(state2, board, solution, notes, match.getString("MRC", ""));
                    state = state2;
                }
            } catch (Exception e2) {
            }
            if (state != null) {
                // The old highlights and notes are cleared before the references are replaced by
                // the loaded ones.
                game.highlights.clear();
                game.clearNotes();
                game.notes.clear();
                game.highlights = null;
                game.notes = null;
                game.undoStack.clear();
                game.answer = null;
                game.size = state.difficulty;
                game.elapsedText = state.elapsed;
                game.solutionShown = state.solved;
                game.puzzle = state.board;
                game.finalSolution = state.solution;
                game.solutionBoard = state.givens;
                game.notes = state.cellNotes;
                game.highlights = state.history;
                // Without settings, the limit for the loaded size is rebuilt from the count of
                // nonzero cells, e.g. a 9x9 solution board with 30 filled cells sets penalties[0]
                // to 30.
                if (preferences == null) {
                    int preset = state.difficulty == 9 ? 0 : 1;
                    int count = 0;
                    for (int r = 0; r < game.size.intValue(); r++) {
                        for (int c = 0; c < game.size.intValue(); c++) {
                            if (game.solutionBoard[r][c] != 0) {
                                count++;
                            }
                        }
                    }
                    game.penalties[preset] = count;
                }
            } else {
                try {
                    SharedPreferences.Editor partidaReset = gameController4.activity.getSharedPreferences("partidaSudoku", 0).edit();
                    if (partidaReset != null) {
                        partidaReset.clear();
                        // commit reports failure by returning false; apply then queues the same
                        // cleared edit asynchronously.
                        if (!partidaReset.commit()) {
                            partidaReset.apply();
                        }
                    }
                } catch (Exception e3) {
                }
            }
            if (state == null) {
                game.generatePuzzle(game.getDifficultyValue());
                game.reset();
            }
            // Clearing pendingStart here is what makes the load block run once per controller.
            gameController3.finished = false;
            gameController3.selectedCell = null;
            gameController3.pendingStart = false;
            new ColorPalette();
            ColorPalette.applyPalette(game.color);
        }
        // The helper pair is created once and only rebound to the current activity on recreation;
        // the second helper wraps the first.
        if (this.controller.bitmapHelperAlt == null) {
            this.controller.bitmapHelperAlt = new ActivityHelper(20);
            this.controller.bitmapHelperAlt.activity = this.controller.activity;
        } else {
            this.controller.bitmapHelperAlt.activity = this.controller.activity;
        }
        if (this.controller.bitmapHelper == null) {
            this.controller.bitmapHelper = new ActivityHelper(21, this.controller.bitmapHelperAlt);
        }
        if (this.controller.soundPlayer == null) {
            // loadAll runs in finally so sounds are loaded whenever construction produced a
            // player, even if an exception is then propagating.
            try {
                this.controller.soundPlayer = new SoundPlayer(this);
            } finally {
                if (this.controller.soundPlayer != null) {
                    this.controller.soundPlayer.loadAll();
                }
            }
        } else {
            // An existing player is kept but pointed at the new activity.
            this.controller.soundPlayer.context = this;
            setVolumeControlStream(3);
        }
        // 0 is the id of the parent layout
        ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(-1, -1);
        containerParams.startToStart = 0;
        containerParams.endToEnd = 0;
        containerParams.topToTop = 0;
        containerParams.bottomToBottom = 0;
        this.controller.container = new ConstraintLayout(this);
        this.controller.container.setId(View.generateViewId());
        this.controller.container.setBackgroundColor(ColorPalette.background);
        this.controller.container.setLayoutParams(containerParams);
        // The game area size comes from the screen measurement, as width then height.
        int[] bitmap = {this.controller.screenMetrics.sizes[0], this.controller.screenMetrics.sizes[1]};
        ConstraintLayout.LayoutParams bmpParams = new ConstraintLayout.LayoutParams(bitmap[0], bitmap[1]);
        // With any nonzero margin the area keeps its margins and is pinned by three sides: top,
        // start and end when visible is set, otherwise start, top and bottom; with no margins all
        // four sides centre it.
        if (this.controller.screenMetrics.columns > 0 || this.controller.screenMetrics.rows > 0 || this.controller.screenMetrics.padding > 0 || this.controller.screenMetrics.margin > 0) {
            bmpParams.topMargin = this.controller.screenMetrics.columns;
            bmpParams.bottomMargin = this.controller.screenMetrics.rows;
            bmpParams.setMarginStart(this.controller.screenMetrics.padding);
            bmpParams.setMarginEnd(this.controller.screenMetrics.margin);
            if (this.controller.screenMetrics.visible) {
                bmpParams.topToTop = 0;
                bmpParams.startToStart = 0;
                bmpParams.endToEnd = 0;
            } else {
                bmpParams.startToStart = 0;
                bmpParams.topToTop = 0;
                bmpParams.bottomToBottom = 0;
            }
        } else {
            bmpParams.startToStart = 0;
            bmpParams.endToEnd = 0;
            bmpParams.topToTop = 0;
            bmpParams.bottomToBottom = 0;
        }
        this.controller.overlayLayout = new RelativeLayout(this);
        this.controller.overlayLayout.setId(View.generateViewId());
        this.controller.overlayLayout.setBackgroundColor(ColorPalette.background);
        this.controller.overlayLayout.setLayoutParams(bmpParams);
        GameView gameView = new GameView(this.controller, bitmap);
        this.controller.panels = gameView;
        ViewConfig metrics = gameView.model.screenMetrics;
        // Scale is four times the smaller spacing, e.g. spacings 2.5 and 3.0 give 10.0, and feeds
        // both the frame and the grid panel.
        gameView.scale = Math.min(metrics.spacingX, metrics.spacingY) * 4.0F;
        gameView.enabled = metrics.visible;
        gameView.frame = new FrameLayer(gameView.size[0], gameView.size[1], gameView.scale, gameView.enabled);
        // Rendering is paused while sprites are added and swapped, and the finally block resumes
        // it even if a panel fails to build.
        gameView.pauseRender();
        try {
            gameView.addSpriteAt(0, gameView.frame);
            gameView.createKeyboardPanel();
            gameView.createSelectorPanel();
            gameView.createScorePanel();
            GridPanel grid = gameView.boardPanel;
            // A grid left from a previous activity is removed and recycled before a new one is
            // sized to the frame's board rectangle and placed at index 2.
            if (grid != null) {
                gameView.removeSprite(grid);
                gameView.boardPanel.recycle();
            }
            float[] bounds = gameView.frame.getBoardRect();
            gameView.boardPanel = new GridPanel(gameView.scale, bounds);
            gameView.addSpriteAt(2, gameView.boardPanel);
        } finally {
            gameView.resumeRender();
        }
        this.controller.overlayLayout.addView(this.controller.panels);
        this.controller.container.addView(this.controller.overlayLayout);
        setContentView(this.controller.container);
        ConstraintLayout constraintLayout = this.controller.container;
        // The container is padded by the system bar insets and the insets are consumed so child
        // views do not apply them again.
        ViewCompat.setOnApplyWindowInsetsListener(constraintLayout, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // These refreshes run after the view tree exists so cell sizes, board, keypad and selector
        // match the loaded game.
        this.controller.rescaleCells();
        this.controller.refreshBoard();
        this.controller.refreshNumberPad();
        this.controller.updateSelectorState();
        LcdClock clock = this.controller.panels.getPanelMarcadores().lcdDisplay;
        String elapsedText = this.controller.game.elapsedText;
        // If elapsedText is null or the clock's current string is empty, the clock restarts at
        // zero.
        if (elapsedText == null || clock.timeStr.isEmpty()) {
            clock.seconds = 0;
            clock.minutes = 0;
            clock.hours = 0;
        } else {
            try {
                // Parses the H:MM:SS form saved under TI, e.g. "1:23:45" gives hours 1, minutes
                // 23, seconds 45; only one hour digit is read.
                clock.hours = Integer.parseInt(String.valueOf(elapsedText.charAt(0)));
                String m = String.valueOf(elapsedText.subSequence(2, 4));
                clock.minutes = Integer.parseInt(m);
                String s = String.valueOf(elapsedText.subSequence(5, 7));
                clock.seconds = Integer.parseInt(s);
            } catch (NumberFormatException | IndexOutOfBoundsException e4) {
                clock.seconds = 0;
                clock.minutes = 0;
                clock.hours = 0;
            }
        }
        // The clock is registered as a listener on the game view only after its cache is rebuilt
        // from the restored time.
        clock.elapsedMs = 0L;
        clock.timeStr = elapsedText;
        clock.rebuildCache();
        this.controller.panels.addListener(clock);
        try {
            // Ad setup runs on its own thread so it does not block onCreate; any construction
            // failure is ignored and adLoaded stays false.
            this.controller.adLoaded = false;
            this.controller.adController = new AdManager(this.controller);
            Runnable adRunnable = new BackgroundTask(1, this.controller.adController);
            new Thread(adRunnable).start();
        } catch (Exception e5) {
        }
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // A tap outside the game hides the system bars again.
            decorView.setOnClickListener(view -> this.delayedStart.run());
        }
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        // Back presses are routed through BackKeyCallback instead of the default finish.
        BackKeyCallback callback = new BackKeyCallback(this);
        dispatcher.addCallback(callback);
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // The game is saved before super.onDestroy, and an exception from super is swallowed.
        if (this.controller != null) {
            this.controller.saveState();
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    public final void onPause() {
        Window window = getWindow();
        if (window != null) {
            // Removes the keep-screen-on flag while paused; onResume and onWindowFocusChanged add
            // it back.
            window.clearFlags(128);
        }
        if (this.controller != null) {
            // Snackbar, ads, timer reset, render stop and timer close run in that order; the first
            // exception skips the rest.
            try {
                this.controller.dismissSnackbar();
                if (this.controller.adController != null) {
                    this.controller.adController.pause();
                }
                if (this.controller.panels != null) {
                    this.controller.resetTimer();
                    this.controller.panels.stopRender();
                }
                if (this.controller.timer != null) {
                    this.controller.timer.close();
                }
            } catch (Exception e) {
            } finally {
                // saveOnce is in finally so the game is saved even if an earlier pause step
                // throws.
                this.controller.game.saveOnce();
            }
        }
        try {
            super.onPause();
        } catch (Exception e2) {
        }
    }

    @Override // android.app.Activity
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing before posting leaves at most one pending delayedStart, run 100 ms later.
        this.mainHandler.removeCallbacks(this.delayedStart);
        this.mainHandler.postDelayed(this.delayedStart, 100);
    }

    @Override // android.app.Activity
    public final void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        } finally {
            // Screen flags and startGame run in finally so the game restarts even if
            // super.onResume throws.
            keepScreenOn();
            if (this.controller != null) {
                this.controller.startGame();
            }
        }
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the window flags that onPause cleared.
        if (hasFocus) {
            keepScreenOn();
        }
    }
}
