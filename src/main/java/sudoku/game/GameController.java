/*
 * Coordinates one Sudoku screen through a lazily created, process-wide instance that holds the
 * puzzle model, the game view with its board, number pad, selector and clock panels, and the
 * sound, ad and snackbar helpers. Selecting a cell drives most updates: the old cell's peer
 * highlight is cleared, value or note input is chosen, then the pad and the notes, erase and undo
 * buttons are refreshed. placeNumber records undo data, prunes notes from peers, writes the value,
 * redraws the cell and opens the result scene once the grid is full. resetGame and refreshBoard
 * rebuild cells from the model, while startGame and saveState start and tear down rendering,
 * sounds, ads and caches.
 */
package sudoku.game;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.surface.TouchHandler;

import cache.CellInfoCache;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.util.ActivityHelper;

import sudoku.IntTriple;
import sudoku.SudokuGame;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.overlay.AdSlotManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import rc4812.android.classicSudoku.MainActivity;
import rc4812.android.classicSudoku.R;
import rc4812.android.classicSudoku.admobAdsLib.AdManager;

import app.game.ColorPalette;
import app.game.HelpPopupAction;
import app.game.GameScreenRecords;
import app.game.LevelPicker;
import app.game.ResultScene;

import data.CellInfo;
import audio.SoundEntry;

import app.game.ui.GameView;
import app.game.ui.ViewConfig;

import app.clock.LcdClock;
import app.ui.board.ControlPanel;
import app.grid.Cell;
import app.grid.GridPanel;
import keypad.NumberKey;
import keypad.NumberPad;
import app.surface.RenderThread;
import app.sound.SoundPlayer;

/**
 * Central controller class for the Sudoku game logic. Handles user interactions,
 * manages game state, and coordinates between UI components and game logic.
 */
public final class GameController {

    /**
     * Shared typefaces; the sans-serif one is applied to snackbar message text in showSnackbar.
     */
    public static final Typeface sansSerifTypeface = Typeface.SANS_SERIF;
    public static final Typeface serifTypeface = Typeface.SERIF;

    /**
     * Puzzle model read and written by nearly every method; most methods assume it has been set
     * before they run.
     */
    public SudokuGame game = null;
    public ConstraintLayout container;
    public SoundPlayer soundPlayer = null;
    public RelativeLayout overlayLayout;
    public AdManager adController;
    public SoundPlayer timer;
    public ActivityHelper bitmapHelper = null;
    public ActivityHelper bitmapHelperAlt = null;
    public CellInfoCache cellCache = null;
    public Typeface customTypeface = null;
    
    /**
     * Monitor serialising addOverlay and removeOverlay so that views are not added to and removed
     * from the container at the same time.
     */
    public final Object lock = new Object();
    
    public Snackbar snackbar; 
    
    /**
     * Starts true and is cleared only at the end of resetGame.
     */
    public boolean pendingStart = true;
    public GameView panels;
    
    /**
     * Currently focused board cell, or null before the first selection. getSelectedValue treats
     * null as an empty cell, but placeNumber, updateEraseButton and note-mode paths dereference it
     * directly.
     */
    public Cell selectedCell = null;
    
    public boolean finished = false;
    public MainActivity activity = null;
    /**
     * Input mode shared with the number pad: 1 selects a single value key, 0 mirrors the selected
     * cell's notes on the keys. updateInputMode is the only place in this class that changes it.
     */
    public int inputMode = 1;

    /**
     * Used by showMessageDelayed to post work to the looper this instance was created on.
     */
    public final Handler mainHandler;

    /**
     * Cleared together with adController in dismissAd.
     */
    public boolean adLoaded;
    public ViewConfig screenMetrics;

    /**
     * Binds mainHandler to the creating thread's looper when it has one, otherwise to the main
     * looper, so a background thread without a looper can still build the instance.
     */
    public GameController() {
        Looper looper = null;
        if (Looper.myLooper() != null) {
            looper = Looper.myLooper();
            Objects.requireNonNull(looper);
        } else {
            looper = Looper.getMainLooper();
        }
        mainHandler = new Handler(looper);
    }

    /**
     * Dismisses the options menu held in GameScreenRecords.menuTask and reports whether one was
     * present, which lets releaseAll stop its chain there.
     */
    public static boolean stopGameEngine() {
        GameScreenRecords menu = GameScreenRecords.menuTask;
        if (menu != null) menu.dismissOptionsMenu();
        return menu != null;
    }

    /**
     * Every failure, such as a null activity, panels or screenMetrics, is swallowed, and snackbar
     * is nulled first so it stays null if building fails.
     */
    public static void showSnackbar(final GameController controller, final CharSequence message, final int location) {
        controller.snackbar = null;
        try {
            // The width spans nine cell widths; with cellSize 100 the snackbar, its inline action
            // and the message are each limited to 900 pixels.
            int notificationWidth = (10-1) * (int)controller.panels.getPanelTablero().cellSize;
            int positionFlags;
            int animationType;
            // 0: bottom centre, 1: bottom end, otherwise centred with the second animation mode
            switch (location) {
                // Modes 0 and 1 map to Snackbar.ANIMATION_MODE_SLIDE and any other location to
                // ANIMATION_MODE_FADE.
                case 0:
                    animationType = 0;
                    positionFlags = Gravity.BOTTOM | Gravity.CENTER;
                    break;
                case 1:
                    animationType = 0;
                    positionFlags = Gravity.BOTTOM | Gravity.END;
                    break;
                default:
                    animationType = 1;
                    positionFlags = Gravity.CENTER;
                    break;
            }
            
            // Concatenating with an empty string turns a null message into the text "null" rather
            // than passing null on.
            controller.snackbar = Snackbar.make(controller.activity.findViewById(android.R.id.content), "" + message, Snackbar.LENGTH_LONG);
            
            // The first child of the snackbar view is cast to SnackbarContentLayout; a different
            // layout would throw and be swallowed by the catch.
            SnackbarContentLayout layout = (SnackbarContentLayout) ((ViewGroup) controller.snackbar.getView()).getChildAt(0);
            layout.getMessageView().setTextColor(Color.WHITE);
            
            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
            controller.snackbar.getView().setBackgroundTintList(colorStateList);
            layout.getMessageView().setMaxLines(10);
            layout.setMaxInlineActionWidth(notificationWidth);
            controller.snackbar.setAnimationMode(animationType);
            View snackbarLayout = controller.snackbar.getView();
            
            ViewGroup.LayoutParams layoutParams = snackbarLayout.getLayoutParams();

            if (layoutParams != null) {
                // Inside a CoordinatorLayout parent the gravity goes in its own params; any other
                // parent is assumed to use FrameLayout params.
                if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                    ((CoordinatorLayout.LayoutParams) layoutParams).gravity = positionFlags;
                } else {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = positionFlags;
                }
                // The width is set even when the gravity branch above takes the FrameLayout cast,
                // and the params must be set back on the view for either change to apply.
                layoutParams.width = notificationWidth;
                snackbarLayout.setLayoutParams(layoutParams);
            }

            // Looks up the message text view by the material library's id; a null result just
            // skips the styling.
            AppCompatTextView messageView = (AppCompatTextView) snackbarLayout.findViewById(R.id.snackbar_text);
            if (messageView != null) {
                messageView.setTypeface(sansSerifTypeface);
                ViewConfig settings = controller.screenMetrics;
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is raw pixels: spacingX 2 and
                // spacingY 3 give a 30 pixel text.
                messageView.setTextSize(0, Math.min(settings.spacingX, settings.spacingY) * 15.0f);
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                messageView.setGravity(Gravity.CENTER);
                messageView.setMaxWidth(notificationWidth);
            }
            controller.snackbar.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the singleton under the GameHolder.class monitor and then releases the game model's
     * own static state through SudokuGame.release.
     */
    public static void resetInstance() {
        GameController previous = GameHolder.instance;
        synchronized (GameHolder.class) {
            GameHolder.instance = null;
        }
        SudokuGame.release();
    }

    /**
     * Double-checked creation: the unlocked test skips locking once the instance exists, and the
     * second test inside the lock stops two threads from each building one.
     */
    public static GameController getInstance() {
        if (GameHolder.instance == null) {
            synchronized (GameController.class) {
                if (GameHolder.instance == null)
                    GameHolder.instance = new GameController();
            }
        }
        return GameHolder.instance;
    }

    /**
     * Calls g() on the handler when one exists and returns whether it did.
     */
    public static boolean releaseIfPresent(TouchHandler resource) {
        if (resource != null) resource.g();
        return resource != null;
    }

    /**
     * The || chain short-circuits, so only the first holder found non-null is released per call;
     * with HelpPopupAction.instance set, none of the later holders is touched.
     */
    public static boolean releaseAll() {
        return stopGameEngine() ||
                releaseIfPresent(HelpPopupAction.instance) ||
                releaseIfPresent(ResultScene.current) ||
                releaseIfPresent(GameScreenRecords.boardTask) ||
                releaseIfPresent(LevelPicker.activeInstance) ||
                releaseIfPresent(GameScreenRecords.recordsTask) ||
                releaseIfPresent(ColorPalette.instance);
    }

    /**
     * Runs only when sound is enabled in the model; work inside is done while holding the
     * soundPlayer monitor so playback code locking it cannot run concurrently.
     */
    public final void pauseSounds() {
        if (game.sound && soundPlayer != null) {
            synchronized (soundPlayer) {
                try {
                    // autoPause pauses every active stream of the pool; errors are swallowed so
                    // the media players below are still handled.
                    SoundPool pool = (SoundPool) soundPlayer.soundPool;
                    if (pool != null) {
                        pool.autoPause();
                    }
                } catch (Exception e) {
                }

                CopyOnWriteArrayList<MediaPlayer> players = (CopyOnWriteArrayList<MediaPlayer>) soundPlayer.players;
                if (players != null && !players.isEmpty()) {
                    try {
                        for (MediaPlayer mp : players) {
                            if (mp != null) { 
                                // stop throws IllegalStateException on a player that was never
                                // started or already released; catching it lets release still run
                                // for that player.
                                try { mp.stop(); } catch (IllegalStateException ignored) {}
                                mp.release();
                             }
                        }
                        // Clearing after the loop drops the released players so they are not
                        // stopped or released again on a later call.
                        players.clear();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Looks up the SoundEntry stored under soundId and passes it to soundPlayer.playSound; an
     * unknown id hands playSound a null entry.
     */
    public final void stopSound(int soundId) {
        if (!game.sound || soundPlayer == null) return;
        synchronized (soundPlayer) {
            ConcurrentHashMap sounds = (ConcurrentHashMap) soundPlayer.sounds;
            if (sounds != null) {
                soundPlayer.playSound((SoundEntry) sounds.get(soundId));
            }
        }
    }

    /**
     * Removing is skipped when the container or overlay is missing, and exceptions from the view
     * tree are swallowed.
     */
    public final void removeOverlay(final RelativeLayout overlay) {
        synchronized (lock) {
            try {
                if (container != null && overlay != null) {
                    container.removeView(overlay);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adding is skipped while the activity is finishing; a null activity throws inside the try and
     * is silently ignored.
     */
    public final void addOverlay(final RelativeLayout overlay) {
        synchronized (lock) {
            try {
                if (container != null && overlay != null && !activity.isFinishing())
                    container.addView(overlay);
            } catch (Exception ex) {
            }
        }
    }

    public final void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * finally runs after destroy even if it throws, so the controller reference and adLoaded are
     * always cleared here.
     */
    public final void dismissAd() {
        if (adController != null) {
            try {
                adController.destroy();
            } catch (Exception ex) {
            } finally {
                adController = null;
                adLoaded = false;
            }
        }
    }

    /**
     * Stops the clock, sets the flag object held in timer.soundPool to true, and stores the
     * formatted time string in the model as elapsed text.
     */
    public final void resetTimer() {
        panels.getPanelMarcadores().lcdDisplay.running = false;
        ((AtomicBoolean) timer.soundPool).set(true);
        game.elapsedText = panels.getPanelMarcadores().lcdDisplay.formatTime();
    }

    public final void pauseAd() {
        if (adController != null) {
            adController.refreshAds();
        }
    }

    /**
     * Sets the disabled flag on all peers of the cell, excluding the cell itself, and rebuilds
     * each one's cache. On a 9x9 board that is 8 column cells, 8 row cells and the 4 box cells
     * outside both lines, 20 in all.
     */
    public final void setPeerHighlight(int row, int col, boolean highlight) {
        SudokuGame sudoku = game;
        if (sudoku.visible) {
            int size = sudoku.size;
            GridPanel board = panels.getPanelTablero();
            for (int i = 0; i < size; i++) {
                if (i == row) continue;
                Cell tmpCell = board.getCell(i, col);
                tmpCell.disabled = highlight;
                tmpCell.rebuildCache();
            }
            for (int i = 0; i < size; i++) {
                if (i == col) continue;
                Cell tmpCell = board.getCell(row, i);
                tmpCell.disabled = highlight;
                tmpCell.rebuildCache();
            }
            // Rounds down to the box origin: row 4, col 7 gives startRow 3 and startCol 6, and
            // skipping row 4 and column 7 leaves rows 3 and 5 with columns 6 and 8.
            int startCol = 3 * (col / 3);
            int startRow = 3 * (row / 3);
            for (int r = startRow; r <= startRow + 2; r++) {
                for (int c = startCol; c <= startCol + 2; c++) {
                    if (c == col || r == row) continue;
                    Cell tmpCell = board.getCell(r, c);
                    tmpCell.disabled = highlight;
                    tmpCell.rebuildCache();
                }
            }
        }
    }

    public final void setCellHighlight(int row, int col, boolean highlight) {
        Cell target = panels.getPanelTablero().getCell(row, col);
        target.hinted = highlight;
        target.rebuildCache();
    }

    /**
     * Clears the model's saved flag, resets the timer, then restarts rendering under the view's
     * monitor so render-state changes are not interleaved with other code locking the view.
     */
    public final void startGame() {
        game.saved = false;
        timer.reset();
        GameView view = panels;

        synchronized (view) {
            view.resumeRender();
            // A render thread is created only when none exists; an existing one is unpaused and
            // kept.
            if (view.renderThread == null)
                view.renderThread = new RenderThread(view, view.holder);
            if (view.renderThread != null) {
                view.renderThread.paused.compareAndSet(true, false);
                view.active.set(false);
                view.setClickable(true);
                view.renderThread.running.set(true);
                try {
                    // A thread that has run to completion is not alive, and start on it throws
                    // IllegalThreadStateException, which is swallowed here.
                    if (!view.renderThread.isAlive())
                        view.renderThread.start();
                } catch (IllegalThreadStateException ise) {
                }
            }
        }

        if (adController != null)
            adController.resume();
    }

    /**
     * The old cell's peers are cleared before selectedCell is reassigned because its coordinates
     * are lost afterwards; updateInputMode runs before the lock check since inputMode decides
     * whether the new cell is locked.
     */
    public final void selectCell(int row, int col) {
        if (selectedCell != null) {
            setPeerHighlight(selectedCell.row, selectedCell.column, false);
            selectedCell.focused = false;
            selectedCell.locked = false;
            selectedCell.rebuildCache();
        }
        selectedCell = panels.getPanelTablero().getCell(row, col);
        updateInputMode();
        selectedCell.focused = true;
        selectedCell.rebuildCache();
        if (inputMode == 0) {
            if (!selectedCell.locked) {
                selectedCell.locked = true;
                selectedCell.rebuildCache();
            }
        }
        // Peer highlighting and the pad and button updates all read the new selectedCell, so they
        // must follow its assignment.
        setPeerHighlight(row, col, true);
        updateNumberPad();
        updateNoteButton();
        updateEraseEnabled();
        updateEraseButton();
    }

    /**
     * The notes button is active only when the selected cell is empty, which includes having no
     * selection at all.
     */
    public final void updateNoteButton() {
        ControlPanel ctrl = panels.getPanelSelector();
        boolean enable = getSelectedValue() == 0;
        ctrl.keyboardButton.setActive(enable);
    }

    public final void updateEraseEnabled() {
        ControlPanel ctrl = panels.getPanelSelector();
        boolean enable = getSelectedValue() != 0;
        ctrl.centerButton.setActive(enable);
    }

    /**
     * Reselecting the current cell is skipped so its highlights and pad state are not rebuilt.
     */
    public final void selectCellFrom(Cell cell) {
        if (cell != null) {
            if (selectedCell == null || !selectedCell.equals(cell))
                selectCell(cell.row, cell.column);
        }
    }

    /**
     * Requires a selected cell. Records the old value for undo, drops any conflict pair recorded
     * for the cell, clears the cell's notes, and for a non-zero value removes that number from the
     * notes of the 20 peers before writing it.
     */
    public final void placeNumber(int value) {
        Cell targetCell = selectedCell;
        int row = targetCell.row;
        int col = targetCell.column;
        // The undo button is enabled only on the push that takes the stack from empty to one
        // entry.
        if (game.undoStack.isEmpty()) {
            panels.getPanelSelector().undoButton.setActive(true);
        }
        // Stores the previous value with its row and column, so undo can restore exactly what this
        // call overwrites.
        game.undoStack.push(new IntTriple(game.puzzle[row][col], row, col));
        int[] conflicts = game.findPair(row, col);
        if (conflicts != null) {
            game.highlights.remove(conflicts);
        }
        panels.getPanelTablero().getCell(row, col).marked = false;
        panels.getPanelTablero().getCell(row, col).rebuildCache();
        // Each number present as a key in game.notes is removed as a note of this cell, which
        // clears all of its notes whatever value is placed.
        for (Integer num : (Set<Integer>) game.notes.keySet()) {
            game.removeNote(row, col, num);
        }
        // Zero acts as erase: no peer notes are pruned, and the cell is simply emptied below.
        if (value != 0) {
            GridPanel board = panels.getPanelTablero();
            for (int i = 0; i < 9; i++) {
                if (i == row) continue;
                game.removeNote(i, col, value);
                Cell c = board.getCell(i, col);
                c.setCandidates(game.keysContaining(i, col));
            }
            for (int i = 0; i < 9; i++) {
                if (i == col) continue;
                game.removeNote(row, i, value);
                Cell c = board.getCell(row, i);
                c.setCandidates(game.keysContaining(row, i));
            }
            int startCol = 3 * (col / 3);
            int startRow = 3 * (row / 3);
            for (int r = startRow; r <= startRow + 2; r++) {
                for (int c2 = startCol; c2 <= startCol + 2; c2++) {
                    if (c2 == col || r == row) continue;
                    game.removeNote(r, c2, value);
                    Cell cell = board.getCell(r, c2);
                    cell.setCandidates(game.keysContaining(r, c2));
                }
            }
        }
        game.puzzle[row][col] = value;
        // Completion is checked only after a non-zero placement, so erasing never opens the result
        // scene.
        if (value != 0 && game.isFull()) {
            new ResultScene().showResult();
        }
        refreshCell(row, col);
    }

    /**
     * Rebuilds one board cell from the model's value; if no cached details exist for that value
     * the cell is left unchanged.
     */
    public final void refreshCell(int row, int col) {
        GridPanel board = panels.getPanelTablero();
        int number = game.getValue(row, col);
        CellInfo cellInfo = getCellDetails(number);

        // The cell keeps its focus flag only when it is the selected cell.
        boolean isSelected = panels.getPanelTablero().getCell(row, col).equals(selectedCell);

        Cell boardCell = board.cells[row][col];
        if (cellInfo == null) {
            boardCell.getClass();
            return;
        }
        boardCell.focused = isSelected;
        boardCell.defaultContent = cellInfo;
        boardCell.hasDot = false;
        boardCell.valueContent = null;
        // Candidates are cleared and dropped so the cell draws its value instead of notes.
        if (boardCell.candidates != null) {
            boardCell.candidates.clear();
            boardCell.candidates = null;
        }
        boardCell.layoutContent();
        boardCell.rebuildCache();
    }

    public final void showInterstitial() {
        if (adController != null)
            adController.scheduleInterstitial();
    }

    /**
     * Removes the current snackbar at once, then posts a task built from this controller, the
     * message, the location, 6 and false to run 100 ms later on mainHandler.
     */
    public final void showMessageDelayed(int location, String msg) {
        dismissSnackbar();
        Runnable task = new androidx.activity.g_2(this, msg, location, 6, false);
        mainHandler.postDelayed(task, 100);
    }

    /**
     * In mode 1 exactly one key is shown selected: the one whose getZLevel equals the cell's
     * value, or none for an empty cell. In note mode every key is set from whether its number is a
     * note of the selected cell.
     */
    public final void updateNumberPad() {
        NumberPad numPad = panels.getPanelTeclado();
        if (this.inputMode == 1) {
            int keyValue = getSelectedValue();
            if (numPad.selectedKey != null) {
                // When the selected key already matches the value nothing changes, which avoids
                // repainting it.
                if (numPad.selectedKey.getZLevel() == keyValue)
                    return;
                NumberKey keyObj = numPad.selectedKey;
                keyObj.getClass();
                // The previously selected key gets highlightColor with black text before a new key
                // is chosen.
                int fill = ColorPalette.highlightColor;
                keyObj.fillPaint.setColor(fill);
                keyObj.textPaint.setColor(Color.BLACK);
                keyObj.rebuildCache();
            }
            if (keyValue == 0) {
                numPad.selectedKey = null;
                return;
            }
            for (NumberKey keyObj : numPad.keys) {
                if (keyObj.getZLevel() == keyValue) {
                    numPad.selectedKey = keyObj;
                    keyObj.setSelected(true);
                    break;
                }
            }
        } else {
            Set<Integer> noteSet = game.keysContaining(selectedCell.row, selectedCell.column);
            NumberKey[] keyArray = numPad.keys;
            for (NumberKey keyObj : keyArray) {
                boolean flag = noteSet.contains(keyObj.getZLevel());
                keyObj.setSelected(flag);
            }
        }
    }

    /**
     * Only pad mode 1 tracks a single selectedKey; in other modes the key's selection is toggled
     * without tracking.
     */
    public final void setNumberPadSelected(NumberKey key, boolean selected) {
        NumberPad numPad = panels.getPanelTeclado();
        if (numPad.mode == 1) {
            if (selected) {
                if (numPad.selectedKey != null) {
                    int fill = ColorPalette.highlightColor;
                    numPad.selectedKey.fillPaint.setColor(fill);
                    numPad.selectedKey.textPaint.setColor(Color.BLACK);
                    numPad.selectedKey.rebuildCache();
                }
                numPad.selectedKey = key;
            } else {
                numPad.selectedKey = null;
            }
        }

        key.setSelected(selected);
    }

    /**
     * Highlights the centre button while the selected cell is part of a recorded conflict pair;
     * requires a selection.
     */
    public final void updateEraseButton() {
        int row = selectedCell.row;
        int col = selectedCell.column;
        boolean conflictExists = (game.findPair(row, col) != null);
        panels.getPanelSelector().setCenterButtonHighlight(conflictExists);
    }

    /**
     * Note mode 0 is chosen only for an empty cell that already has notes; an empty cell without
     * notes or a filled cell gives 1. For an empty cell with notes 2 and 5 the mode becomes 0 and
     * the notes button is tinted normalColor.
     */
    public final void updateInputMode() {
        int selectedValue = getSelectedValue();
        int newMode = 1;
        if (selectedValue == 0) {
            Set<Integer> noteSet = game.keysContaining(selectedCell.row, selectedCell.column);
            newMode = noteSet.isEmpty() ? 1 : 0;
        } else {
            newMode = 1;
        }
        // The pad and button tint are touched only on a mode change, so repeated selections do not
        // repaint them.
        if (newMode != inputMode) {
            inputMode = newMode;
            panels.getPanelTeclado().setMode(inputMode);
            ControlPanel ctrl = panels.getPanelSelector();
            int tintColor = (inputMode == 0) ? ColorPalette.normalColor : ColorPalette.highlightColor;
            ctrl.keyboardButton.setPaintColor(tintColor);
        }
    }

    public final void dismissBanner() {
        if (adController != null) {
            AdSlotManager adSet = adController.bannerSet;
            if (adSet != null)
                adSet.destroyAds(true);
        }
    }

    /**
     * A null default becomes an empty string; a missing resource or an empty resource string
     * returns that fallback.
     */
    public final String getStringOrDefault(int resId, String defaultValue) {
        String fallback = (defaultValue != null) ? defaultValue : "";
        String value;
        try {
            value = activity.getResources().getString(resId);
        } catch (Resources.NotFoundException notFound) {
            return fallback;
        }
        if (!value.isEmpty()) {
            return value;
        }
        return fallback;
    }

    /**
     * The cache is created on first use. A value with no entry returns null, which refreshCell and
     * refreshBoard treat as nothing to draw.
     */
    public final CellInfo getCellDetails(int value) {
        if (cellCache == null)
            cellCache = new CellInfoCache(1);
        CellInfoCache cache = cellCache;
        cache.getClass();
        try {
            // A NullPointerException during lookup, such as when entries is null, yields a fresh
            // entry with the number as its text and kind -1.
            return (CellInfo) cache.entries.get(value);
        } catch (NullPointerException npe) {
            CellInfo fallback = new CellInfo();
            fallback.value = value;
            fallback.text = Integer.toString(value);
            fallback.kind = -1;
            return fallback;
        }
    }

    /**
     * Zero doubles as empty cell and as no selection, so callers cannot tell the two apart.
     */
    public final int getSelectedValue() {
        Cell currentCell = selectedCell;
        if (currentCell == null)
            return 0;
        return game.getValue(currentCell.row, currentCell.column);
    }

    /**
     * For an empty cell the notes button is tinted by mode and erase disabled; for a filled one
     * notes are disabled and erase is highlighted per conflict. Undo is active whenever the stack
     * holds entries.
     */
    public final void updateSelectorState() {
        ControlPanel ctrl = panels.getPanelSelector();
        int selectedValue = getSelectedValue();
        if (selectedValue == 0) {
            int tintColor = (inputMode == 0) ? ColorPalette.normalColor : ColorPalette.highlightColor;
            ctrl.keyboardButton.setPaintColor(tintColor);
            ctrl.centerButton.setActive(false);
        } else {
            ctrl.keyboardButton.setActive(false);
            int row = selectedCell.row;
            int col = selectedCell.column;
            boolean conflictExists = (game.findPair(row, col) != null);
            ctrl.setCenterButtonHighlight(conflictExists);
        }
        boolean undoEnabled = !game.undoStack.isEmpty();
        ctrl.undoButton.setActive(undoEnabled);
    }

    /**
     * Keys are numbered 1, 2 and up in array order and each receives the cache details for its
     * number, with timePlayed copied into highlightMode.
     */
    public final void refreshNumberPad() {
        panels.getPanelTeclado().setMode(inputMode);
        NumberPad numPad = panels.getPanelTeclado();
        int playTime = game.timePlayed;
        int key = 1;
        for (NumberKey numKey : numPad.keys) {
            CellInfo detail = numPad.controller.getCellDetails(key);
            numKey.getClass();
            numKey.setKeyValue(detail.value);
            numKey.info = detail;
            numKey.highlightMode = playTime;
            numKey.refreshLayout();
            numKey.rebuildCache();
            key++;
        }
        // Runs last so the selection is reapplied after every key's layout and cache were rebuilt.
        updateNumberPad();
    }

    /**
     * selectedCell is cleared before refreshBoard so that refreshBoard picks a fresh cell instead
     * of reselecting the old one.
     */
    public final void resetGame() {
        finished = false;
        selectedCell = null;
        refreshBoard();
        refreshNumberPad();
        updateSelectorState();
        // The clock fields are zeroed and its text reset by hand, then the cache is rebuilt so the
        // drawn time matches.
        LcdClock clock = panels.getPanelMarcadores().lcdDisplay;
        clock.seconds = 0;
        clock.minutes = 0;
        clock.hours = 0;
        clock.timeStr = "0:00:00";
        clock.running = false;
        clock.rebuildCache();
        ((AtomicBoolean) timer.soundPool).set(true);
        pendingStart = false;
    }

    /**
     * Rebuilds every size by size cell: cells with notes show candidates, other cells show their
     * value with given and conflict flags set, then a selection is restored.
     */
    public final void refreshBoard() {
        int boardSize = game.size;
        GridPanel board = panels.getPanelTablero();
        for (int row = 0; row < boardSize; row++) {
            for (int col = 0; col < boardSize; col++) {
                int number = game.getValue(row, col);
                HashSet<Integer> notes = game.keysContaining(row, col);
                // empty cells that carry notes show the notes, everything else shows its value
                if (number == 0 && (number != 0 || !notes.isEmpty())) {
                    int playTime = game.timePlayed;
                    Cell targetCell = board.cells[row][col];
                    targetCell.mode = playTime;
                    targetCell.resetState();
                    targetCell.setCandidates(notes);
                } else {
                    boolean isGiven = game.isGiven(row, col);
                    CellInfo detail = getCellDetails(game.getValue(row, col));
                    boolean conflict = (game.findPair(row, col) != null);
                    int playTime = game.timePlayed;
                    Cell targetCell = board.cells[row][col];
                    targetCell.mode = playTime;
                    targetCell.resetState();
                    targetCell.pressed = isGiven;
                    // Given cells are made invisible and never marked as conflicting; only
                    // user-entered cells carry the conflict mark.
                    if (isGiven)
                        targetCell.setVisible(false);
                    else {
                        targetCell.setVisible(true);
                        targetCell.marked = conflict;
                    }
                    // Without cached details the cell keeps the reset state but gets no new
                    // content.
                    if (detail != null) {
                        targetCell.focused = false;
                        targetCell.defaultContent = detail;
                        targetCell.hasDot = false;
                        targetCell.valueContent = null;
                        if (targetCell.candidates != null) {
                            targetCell.candidates.clear();
                            targetCell.candidates = null;
                        }
                        targetCell.layoutContent();
                        targetCell.rebuildCache();
                    }
                }
            }
        }
        // Reselecting the existing cell reapplies its peer highlight and pad state, which the
        // per-cell resetState calls above may have cleared.
        if (selectedCell != null) {
            selectCell(selectedCell.row, selectedCell.column);
        } else {
            // selectionDone lets only the first non-given cell met be selected, though the loops
            // still visit the rest.
            boolean selectionDone = false;
            for (int row = 0; row < boardSize; row++) {
                for (int col = 0; col < boardSize; col++) {
                    if (game.isGiven(col, row)) continue;
                    Cell potential = board.getCell(col, row);
                    if (!selectionDone) {
                        selectCellFrom(potential);
                        selectionDone = true;
                    }
                }
            }
        }
    }

    /**
     * Regenerates bitmaps for every cached entry with a non-zero value when timePlayed is neither
     * 0 nor 1; otherwise entries are only prepared. An empty or missing cache returns at once.
     */
    public final void rescaleCells() {
        if (cellCache == null)
            cellCache = new CellInfoCache(1);
        CellInfoCache cache = cellCache;
        int sizeFactor = game.timePlayed;
        float cellDim = panels.getPanelTablero().cellSize;
        NumberPad numPad = panels.getPanelTeclado();
        float smallerDim = Math.min(numPad.getWidth(), numPad.getHeight());
        ConcurrentHashMap<Integer, CellInfo> storedData = cache.entries;
        if (storedData == null || storedData.isEmpty())
            return;
        // Sizes derive from the cell and pad: cellSize 100 with a 500 by 300 pad gives a 180 base,
        // 65 main, 25 small and 99 medium tile.
        if (sizeFactor != 1 && sizeFactor != 0) {
            // The bitmap helper is read from the singleton rather than from this object.
            ActivityHelper bmpHelper = getInstance().bitmapHelper;
            float largeSize = 0.65f * cellDim;
            float neededSize = 0.6f * smallerDim;
            float smallSize = 0.25f * cellDim;
            float softSize = 0.55f * neededSize;
            Set<Map.Entry<Integer, CellInfo>> dictEntries = storedData.entrySet();
            for (Map.Entry<Integer, CellInfo> prop : dictEntries) {
                CellInfo detail = prop.getValue();
                if (detail.value == 0)
                    continue;
                CellInfoCache.prepareEntry(detail);
                // Mode 2 draws variantA and any other non-zero, non-one mode draws variantB.
                detail.base = bmpHelper.createTile(neededSize, neededSize, (sizeFactor == 2) ? detail.variantA : detail.variantB);
                detail.bitmap = bmpHelper.scaleTile(detail.base, largeSize, largeSize);
                detail.altBitmap = bmpHelper.scaleTile(detail.base, smallSize, smallSize);
                detail.medium = bmpHelper.scaleTile(detail.base, softSize, softSize);
            }
            return;
        }
        Set<Map.Entry<Integer, CellInfo>> dictEntries = storedData.entrySet();
        for (Map.Entry<Integer, CellInfo> prop : dictEntries) {
            CellInfo detail = prop.getValue();
            if (detail.value != 0)
                CellInfoCache.prepareEntry(detail);
        }
    }

    /**
     * Reports true only when the active network has both the internet and validated capabilities;
     * any exception counts as no network.
     */
    public final boolean isNetworkAvailable() {
        try {
            ConnectivityManager conn = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                Network network = conn.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = conn.getNetworkCapabilities(network);
                    return capabilities != null &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Stores the elapsed time, releases sounds, views and caches, and resets
     * the singleton when the activity is finishing.
     */
    public final synchronized void saveState() {
        // Any exception skips the remaining steps, yet finally still drops the ad and, for a
        // finishing activity, the singleton.
        try {
            dismissSnackbar();
            releaseAll();
            
            // The elapsed text is captured before the timer reset and panel release below, while
            // the clock still holds the played time.
            game.elapsedText = panels.getPanelMarcadores().lcdDisplay.formatTime();
            if (game.sound && soundPlayer != null) {
                soundPlayer.stopAll();
            }
            
            timer.reset();

            if (panels != null) {
                panels.release();
            }

            if (cellCache != null) {
                cellCache.release();
            }

        } catch (Exception ex) {
        } finally {
            dismissAd();

            // The singleton is dropped only when the activity is finishing, so a paused activity
            // keeps the same controller and state.
            if ((activity != null) && activity.isFinishing()) {
                resetInstance();
            }
        }
    }
}
