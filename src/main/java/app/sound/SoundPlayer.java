/*
 * Plays the game's sound effects, routes touches on the game screen to the sprite being pressed,
 * and carries the inputs used when installing a profile, with the constructor deciding which of
 * these roles the untyped fields take. In the sound role, the constructor registers seven raw
 * resources in a map. loadAll then loads them on a small thread pool, or on the calling thread if
 * submitting fails. playSound uses the loaded SoundPool sample when there is one and otherwise
 * starts a tracked MediaPlayer, and stopAll and release tear both down. In the touch role,
 * handleTouch copies each event into dispatchTouch, which latches the first touched sprite, routes
 * by its state value and clears it through clearCurrent when the gesture ends. Each method casts
 * fields to the types of one role, so it must be called on an instance built by the matching
 * constructor.
 */
package app.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import app.surface.TouchHandler;
import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rc4812.android.classicSudoku.R;
import rc4812.android.classicSudoku.admobAdsLib.AdManager;

import app.game.BoardInputHandler;
import app.game.ColorPalette;
import app.game.GameScreenRecords;
import app.game.HelpPopupAction;
import app.game.HelpScene;
import app.game.HighlightModeKeyHandler;
import app.game.HoldClueAction;
import app.game.HoldNewGameAction;
import app.game.LevelPicker;
import app.game.MessageScene;
import app.game.ResultScene;
import audio.SoundCompletionListener;
import audio.SoundEntry;
import keypad.NumberKey;
import app.menu2.LabelItem;
import app.menu2.OptionsMenu;
import app.ui.board.IconButton;
import app.ui.board.ControlPanel;
import sudoku.SudokuGame;
import sudoku.game.GameController;
import app.grid.Cell;
import app.grid.GridPanel;
import tasks.LoadTask;
import app.surface.Sprite;

/**
 * Every field is a public Object, so one instance can hold the data of whichever role its
 * constructor set up, and each method casts a field back to the type of that role.
 */
public final class SoundPlayer {

    // The fields serve different roles depending on the constructor used:
    // sound playback, touch dispatch for the game screen, or profile installation.
    public boolean shutdown;
    /**
     * Holds a ConcurrentHashMap from key to SoundEntry for sound, an AtomicReference to the sprite
     * owning the current gesture for touch, or the Executor used by runAsync.
     */
    public Object sounds;
    /**
     * Holds the CopyOnWriteArrayList of live MediaPlayers, the GameController, or the diagnostics
     * callback, depending on the constructor.
     */
    public Object players;
    /**
     * Holds a four-thread ExecutorService for loading, the pending long-press task (null when
     * none) for touch, or the package name string.
     */
    public Object executor;
    /**
     * Holds the activity used to load and create sounds, the TouchHandler created on a press so
     * its release can reach it, or the profile file.
     */
    public Object context;
    /**
     * Holds an AtomicInteger with the last SoundPool stream id, the controller's panels (used only
     * as a non-null check in handleTouch), or the expected byte value chosen by SDK level.
     */
    public Object streamId;
    /**
     * Holds the SoundPool, null if building it failed, or in the touch role an AtomicBoolean that
     * is true until the first board touch of a game.
     */
    public Object soundPool;
    /**
     * Holds an AtomicInteger count of entries to load, or in the touch role a list of int[] {row,
     * column} pairs to unhighlight after a long press.
     */
    public Serializable pending;

    /**
     * Sets up the sound role; the executor and map are ready when the constructor returns, but no
     * sample is loaded until loadAll or loadPendingSounds runs.
     */
    public SoundPlayer(AppCompatActivity activity) {
        this.shutdown = false;
        this.context = activity;
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Starting from null means that a builder failure leaves the pool null, which makes
        // loadSound skip loading and playSound fall back to MediaPlayer.
        this.soundPool = null;

        // Caps the pool at 20 simultaneous streams.
        int maxStreams = 20;
        try {
            // Game usage with sonification content marks these as short interface sounds for the
            // audio system.
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            this.soundPool = new SoundPool.Builder()
                    .setMaxStreams(maxStreams)
                    .setAudioAttributes(attrs)
                    .build();
        } catch (Exception e) {

        }

        // Keys 1 to 7 each get an entry whose loadedId is 0 until a load succeeds.
        this.sounds = new ConcurrentHashMap<Integer, SoundEntry>();
        this.registerSound(1, R.raw.fin_correcto);
        this.registerSound(2, R.raw.fin_incorrecto);
        this.registerSound(3, R.raw.plop);
        this.registerSound(4, R.raw.beep_button);
        this.registerSound(5, R.raw.beep);
        this.registerSound(6, R.raw.plop2);
        this.registerSound(7, R.raw.long_press);

        // A copy-on-write list lets stopAll iterate a snapshot while playSound adds players from
        // another thread.
        this.players = new CopyOnWriteArrayList<MediaPlayer>();
        this.streamId = new AtomicInteger(0);

        // Four worker threads run the LoadTasks that loadAll submits.
        this.executor = Executors.newFixedThreadPool(4);
        // Starts at 0; loadAll sets it to the number of entries before submitting them.
        this.pending = new AtomicInteger(0);
    }

    /**
     * Synchronous fallback that loads, on the calling thread, every entry whose loadedId is still
     * 0. An IllegalStateException from one entry is skipped so the rest still load. loadAll calls
     * it when submitting to the pool fails.
     */
    public void loadPendingSounds() {
        ConcurrentHashMap<Integer, SoundEntry> map = (ConcurrentHashMap<Integer, SoundEntry>) this.sounds;
        if (map == null) return;
        for (Map.Entry<Integer, SoundEntry> it : map.entrySet()) {
            try {
                SoundEntry e = it.getValue();
                if (e != null && e.loadedId == 0) {
                    this.loadSound(e);
                }
            } catch (IllegalStateException ignored) {}
        }
    }

    /**
     * Tears down the sound role in an order that matters. Playback is stopped first, then the
     * loader pool is drained, then each loaded sample is unloaded, and the pool is released last
     * because unload needs a live pool. The whole body holds the instance lock, so it cannot
     * interleave with loadSound or stopAll.
     */
    public void release() {
        synchronized (this) {
            this.stopAll();

            ExecutorService service = (ExecutorService) this.executor;
            if (service != null && !service.isShutdown()) {
                ((ExecutorService) this.executor).shutdown();
                try {
                    // Gives running load tasks up to 800 ms to finish before interrupting them. An
                    // interrupt while waiting also forces shutdownNow.
                    if (!((ExecutorService) this.executor).awaitTermination(800, TimeUnit.MILLISECONDS)) {
                        ((ExecutorService) this.executor).shutdownNow();
                    }
                } catch (InterruptedException ie) {
                    ((ExecutorService) this.executor).shutdownNow();
                }
            }

            try {
                // Only entries with a non-zero loadedId were loaded into the pool, so only those
                // are unloaded.
                for (Map.Entry<Integer, SoundEntry> entry : ((ConcurrentHashMap<Integer, SoundEntry>) this.sounds).entrySet()) {
                    SoundEntry se = entry.getValue();
                    SoundPool pool = (SoundPool) this.soundPool;
                    if (pool != null) {
                        if (se.loadedId != 0) pool.unload(se.loadedId);
                    }
                }
            } catch (Exception e) {

            } finally {
                // Runs in finally, so the map is emptied even when an unload throws; later calls
                // to loadPendingSounds or playSound then find no entries.
                ConcurrentHashMap<Integer, SoundEntry> map = (ConcurrentHashMap<Integer, SoundEntry>) this.sounds;
                if (map != null) map.clear();
            }
            try {
                SoundPool pool = (SoundPool) this.soundPool;
                // Released after unloading, since unload needs the pool alive.
                if (pool != null) pool.release();
            } catch (Exception ignored) {}
        }
    }

    /**
     * One-shot shutdown guarded by the flag. shutdown lets tasks already submitted finish but
     * refuses new ones. Because loadAll always ends here, a second loadAll gets a
     * RejectedExecutionException on submit and falls back to loadPendingSounds.
     */
    public synchronized void shutdownExecutor() {
        ExecutorService service = (ExecutorService) this.executor;
        if (service != null && !this.shutdown) {
            service.shutdown();
            this.shutdown = true;
        }
    }

    /**
     * Touch-role reset. Setting the flag back to true lets the next board touch activate the
     * markers panel again, and the current sprite is stopped before the gesture state is cleared.
     */
    public synchronized void reset() {
        ((AtomicBoolean) this.soundPool).set(true);
        Sprite cur = ((AtomicReference<Sprite>) this.sounds).get();
        if (cur != null) {
            cur.onStop();
        }
        this.clearCurrent();
    }

    /**
     * Locks both the instance and the entry. The entry lock is the same one playSound takes, so
     * play never reads loadedId while it is being written.
     */
    public synchronized void loadSound(SoundEntry entry) {
        if (entry == null || (SoundPool) this.soundPool == null) return;
        synchronized (entry) {
            try {
                // The id the pool returns is what playSound and release use; a priority of 1 is
                // passed for every sample.
                entry.loadedId = ((SoundPool) this.soundPool).load((AppCompatActivity) this.context, entry.resId, 1);
            } catch (Exception e) {
                // A failed load leaves the id at 0, so playSound uses the MediaPlayer fallback for
                // this entry.
                entry.loadedId = 0;
            }
        }
    }

    /**
     * Sets pending to the entry count (7 after the constructor) and submits one LoadTask per
     * entry. If submission fails, because the pool is null, shut down or rejects the task, the
     * remaining unloaded entries are loaded synchronously instead. The finally block shuts the
     * pool down in every case, so only one call can use it.
     */
    public void loadAll() {
        ConcurrentHashMap<Integer, SoundEntry> map = (ConcurrentHashMap<Integer, SoundEntry>) this.sounds;
        if (map == null) return;
        try {
            int count = map.size();
            ((AtomicInteger) this.pending).set(count);
            for (Map.Entry<Integer, SoundEntry> entry : map.entrySet()) {
                SoundEntry se = entry.getValue();
                ((ExecutorService) this.executor).submit(new LoadTask(this, se, 6, false));
            }
        } catch (RejectedExecutionException | NullPointerException | IllegalStateException re) {
            this.loadPendingSounds();
        } finally {
            this.shutdownExecutor();
        }
    }

    /**
     * MotionEvent.obtain copies the event so dispatching does not depend on the framework's
     * instance, and the copy is recycled in finally. Dispatch only happens when streamId is
     * non-null, which in this role means the controller's panels were set. Exceptions from
     * dispatch are swallowed, so a failing handler does not reach the caller.
     */
    public void handleTouch(Sprite sprite, MotionEvent me) {
        MotionEvent copy = MotionEvent.obtain(me);
        GameController controller = (GameController) this.players;
        if (controller != null) {
            this.streamId = controller.panels;
        }
        if (this.streamId != null) {
            try {
                dispatchTouch(sprite, copy);
            } catch (Exception e) {

            } finally {
                copy.recycle();
            }
        }
    }

    /**
     * Routes one event to whichever sprite owns the current gesture, then ends the gesture on up,
     * cancel or outside. The owner is chosen by state value, and inside a state the sprite's own
     * id picks the action.
     */
    public void dispatchTouch(Sprite sprite, MotionEvent me) {
        AtomicReference<Sprite> cur = (AtomicReference<Sprite>) this.sounds;
        // The first sprite touched becomes the owner. If the compare-and-set fails, another sprite
        // already owns the gesture and later events go to that owner. For example, DOWN on cell A
        // makes A current, a MOVE reported on cell B still acts on A, and UP clears it. The loop
        // repeats only if the reference was cleared between the two checks.
        while (true) {
            if (cur.compareAndSet(null, sprite)) break;
            if (cur.get() != null) break;
        }

        Sprite current = ((AtomicReference<Sprite>) this.sounds).get();
        // A null sprite arriving with no owner sets nothing, so the event is dropped here.
        if (current == null) return;

        int action = me.getAction();
        // The sprite's state value selects the branch below; getZLevel gives a separate per-sprite
        // id used inside the branches.
        int zl = current.state.get();
        GameController controller = (GameController) this.players;

        // Once the puzzle is finished, touches on sprites with state 1, 3 or 4 only show the
        // finished message on down and then end the gesture at once.
        if (controller.finished) {
            if (zl == 3 || zl == 4 || zl == 1) {
                if (action == MotionEvent.ACTION_DOWN) {
                    String msg = controller.getStringOrDefault(R.string.sudokuFinalizado, "Sudoku Finished and Correct");
                    ((GameController) this.players).showMessageDelayed(17, msg);
                }
                this.clearCurrent();
                return;
            }
        }

        // A non-null menu task means a menu is open; most branches ignore board and key touches
        // while it is set.
        GameScreenRecords menuTask = GameScreenRecords.menuTask;
        boolean valid = ((AtomicBoolean) this.soundPool).get();

        // The first touch on the board, keypad or keys activates the markers panel once.
        if (valid && menuTask == null) {
            if (zl == 3 || zl == 4 || zl == 1) {
                if (action == MotionEvent.ACTION_DOWN) {
                    GameController first = (GameController) this.players;
                    if (!first.finished) {
                        // Runs only on a down that arrives while the flag is still true, and
                        // clears the flag, so it happens once per game unless reset sets the flag
                        // again.
                        first.panels.getPanelMarcadores().lcdDisplay.running = true;
                        ((AtomicBoolean) this.soundPool).set(false);
                    }
                }
            }
        }

        switch (zl) {
            // State 1 sprites are board cells. Cells with pressed set are the ones the arrow keys
            // skip, and they ignore touches here. A down starts the press visual, and an up or
            // cancel selects the cell.
            case 1: {
                if (menuTask == null) {
                    GameController ctrl1 = (GameController) this.players;
                    if (!ctrl1.finished) {
                        Cell cell = (Cell) current;
                        if (!cell.pressed) {
                            if (action == MotionEvent.ACTION_DOWN) {
                                ctrl1.stopSound(3);
                                cell.onStart();
                            } else if (action == MotionEvent.ACTION_UP ||
                                    action == MotionEvent.ACTION_CANCEL) {
                                cell.onStop();
                                ctrl1.selectCellFrom(cell);
                            }
                        }
                    }
                }
                break;
            }

            // State 1 sprites are not involved here: state 3 sprites are number keys, and the
            // key's id is the digit it enters. In inputMode 1 a release places that digit in the
            // selected cell; in any other mode it toggles a note for that digit in the selected
            // cell.
            case 3: {
                if (menuTask == null) {
                    GameController ctrl3 = (GameController) this.players;
                    if (!ctrl3.finished) {
                        if (action == MotionEvent.ACTION_DOWN) {
                            ctrl3.stopSound(6);
                        }
                        NumberKey npb = (NumberKey) current;
                        GameController gc = (GameController) this.players;

                        if (gc.inputMode == 1) {
                            int v = npb.getZLevel();
                            if (action == MotionEvent.ACTION_DOWN) {
                                npb.onStart();
                                // A long press is detected by a delayed task posted on the panels.
                                if (this.executor == null) {
                                    this.shutdown = false;
                                    LongPressTask longPress = new LongPressTask(v, this);
                                    this.executor = longPress;
                                    gc.panels.postDelayedTask(850L, longPress);
                                }
                            } else if (action == MotionEvent.ACTION_CANCEL ||
                                    action == MotionEvent.ACTION_UP ||
                                    action == MotionEvent.ACTION_OUTSIDE) {
                                // Removing the task before it runs cancels the long press, so a
                                // quick tap places a number instead.
                                LongPressTask longPress = (LongPressTask) this.executor;
                                if (longPress != null) {
                                    gc.panels.removeTask(longPress);
                                    this.executor = null;
                                }
                                // The flag was cleared on the down, so finding it set means it was
                                // raised after that down. The release then unhighlights each {row,
                                // column} pair in the list and drops the list, without placing a
                                // number.
                                if (this.shutdown) {
                                    this.shutdown = false;
                                    ArrayList<?> list = (ArrayList<?>) this.pending;
                                    if (list != null) {
                                        for (Object t : list) {
                                            int[] v2 = (int[]) t;
                                            gc.setCellHighlight(v2[0], v2[1], false);
                                        }
                                        ((ArrayList<?>) this.pending).clear();
                                        this.pending = null;
                                    }
                                } else {
                                    // Pressing the key of the value already selected places 0
                                    // instead. For example, key 5 pressed while 5 is selected
                                    // clears the cell.
                                    if (v == gc.getSelectedValue()) v = 0;
                                    gc.placeNumber(v);
                                    // When that placement completes the puzzle, the selected cell
                                    // loses its peer highlighting and its hinted and locked marks,
                                    // and the selected key is recoloured with the selected colour
                                    // and black text.
                                    if (gc.finished) {
                                        Cell cell = gc.selectedCell;
                                        gc.setPeerHighlight(cell.row, cell.column, false);
                                        cell.hinted = false;
                                        cell.locked = false;
                                        cell.rebuildCache();
                                        NumberKey v2 = gc.panels.getPanelTeclado().selectedKey;
                                        if (v2 != null) {
                                            v2.fillPaint.setColor(ColorPalette.selectedColor);
                                            v2.textPaint.setColor(Color.BLACK);
                                            v2.rebuildCache();
                                        }
                                    } else {
                                        // Otherwise the key is shown as selected only when a
                                        // non-zero value was placed.
                                        gc.setNumberPadSelected(npb, v != 0);
                                    }
                                    // The note, erase-enabled and erase buttons are refreshed
                                    // after every placement, including a clear.
                                    gc.updateNoteButton();
                                    gc.updateEraseEnabled();
                                    gc.updateEraseButton();
                                }
                                npb.onStop();
                            }
                        } else {
                            if (action == MotionEvent.ACTION_DOWN) {
                                npb.onStart();
                            } else if (action == MotionEvent.ACTION_CANCEL ||
                                    action == MotionEvent.ACTION_UP) {
                                npb.onStop();
                                int v = npb.getZLevel();
                                Cell cell = gc.selectedCell;
                                int r = cell.row;
                                int s = cell.column;
                                SudokuGame game = gc.game;
                                // A value of 0 changes no note; the getClass call only
                                // dereferences game.
                                if (v == 0) {
                                    game.getClass();
                                } else {
                                    // The notes for a digit are stored as a list of {row, column}
                                    // pairs, and pressing the digit toggles the selected cell's
                                    // pair. For example, key 4 on cell (2,7) adds {2,7} if it is
                                    // absent and removes it if it is present.
                                    ArrayList<int[]> list = (ArrayList<int[]>) game.notes.get(v);
                                    if (list != null) {
                                        int[] found = SudokuGame.findEntry(list, r, s);
                                        if (found == null) {
                                            list.add(new int[]{r, s});
                                        } else {
                                            list.remove(found);
                                        }
                                    }
                                }
                                // The cell's candidates are rebuilt from every digit that now
                                // lists it. The key is then shown as selected only if its digit is
                                // still among them.
                                gc.selectedCell.setCandidates(gc.game.keysContaining(r, s));
                                v = npb.getZLevel();
                                game = gc.game;
                                Cell cell2 = gc.selectedCell;
                                gc.setNumberPadSelected(npb, game.keysContaining(cell2.row, cell2.column).contains(v));
                            }
                        }
                    }
                }
                break;
            }

            // State 4 sprites are icon buttons. The button with id 15 works even when the puzzle
            // is finished or a menu is open; every other button goes to handleKeyAction, and only
            // when no menu is open.
            case 4: {
                if (current.getZLevel() == 15) {
                    GameController ctrl4 = (GameController) this.players;
                    if (action == MotionEvent.ACTION_DOWN) {
                        ctrl4.stopSound(4);
                        current.onStart();
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP) {
                        current.onStop();
                        ctrl4.getClass();
                        GameScreenRecords gst = new GameScreenRecords(2);
                        // The board task is cleared before the store is opened. A true result from
                        // openGameInStore clears the game's reset flag.
                        GameScreenRecords.boardTask = null;
                        if (gst.openGameInStore(68)) {
                            ctrl4.game.reset = false;
                        }
                    }
                } else if (menuTask == null) {
                    this.handleKeyAction((IconButton) current, action);
                }
                break;
            }

            // Hold buttons. While a menu is open only id 23 still reacts. A down builds the
            // handler for ids 21, 22 or 23 and keeps it in context, so the release is delivered to
            // the same object and then dropped.
            case 20: {
                if (menuTask == null || current.getZLevel() == 23) {
                    int id = current.getZLevel();
                    if (action == MotionEvent.ACTION_DOWN) {
                        ((GameController) this.players).stopSound(4);
                        current.onStart();
                        this.context = null;
                        if (id == 21) {
                            this.context = new HoldNewGameAction(1);
                        } else if (id == 22) {
                            this.context = new HoldNewGameAction(0);
                        } else if (id == 23) {
                            this.context = new GameScreenRecords(1);
                        }
                        TouchHandler state = (TouchHandler) this.context;
                        if (state != null) {
                            state.e(action, current);
                        }
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_OUTSIDE) {
                        current.onStop();
                        TouchHandler state = (TouchHandler) this.context;
                        if (state != null) {
                            // The release call is made under the handler's lock.
                            synchronized (state) {
                                ((TouchHandler) this.context).e(action, current);
                            }
                            this.context = null;
                        }
                    }
                }
                break;
            }

            // Items of the options menu; the sprite whose own id is 30 is ignored. On MOVE, focus
            // follows the finger: the newly reached item is highlighted, the old one is
            // unhighlighted, and the reference is moved so the release acts on the last item
            // reached. On release, menuTask.g() runs every time, but the item's action runs only
            // when the release point lies inside the menu.
            case 30: {
                menuTask = GameScreenRecords.menuTask;
                AtomicReference<Sprite> ref = (AtomicReference<Sprite>) this.sounds;
                Sprite state = ref.get();
                int id = state.getZLevel();
                if (menuTask != null && id != 30) {
                    action = me.getAction();
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (sprite != null) {
                            OptionsMenu optionsMenu = GameScreenRecords.optionsMenu;
                            LabelItem item = (LabelItem) sprite;
                            if (!item.equals(optionsMenu.focusedItem)) {
                                LabelItem selectedItem = optionsMenu.focusedItem;
                                if (selectedItem != null) {
                                    selectedItem.applyHighlight(false);
                                }
                                item.applyHighlight(true);
                                optionsMenu.focusedItem = item;
                            }
                            ref.set(sprite);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        ((GameController) this.players).stopSound(5);
                        OptionsMenu optionsMenu = GameScreenRecords.optionsMenu;
                        LabelItem item = (LabelItem) state;
                        if (!item.equals(optionsMenu.focusedItem)) {
                            LabelItem selectedItem = optionsMenu.focusedItem;
                            if (selectedItem != null) {
                                selectedItem.applyHighlight(false);
                            }
                            item.applyHighlight(true);
                            optionsMenu.focusedItem = item;
                        }
                    } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                        state.onStop();
                        boolean found = GameScreenRecords.optionsMenu.containsPoint(me.getX(), me.getY());
                        menuTask.g();
                        if (found) {
                            // The item id picks the action: ids 31 to 37 share one handler, and so
                            // do ids 45 to 48.
                            switch (id) {
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                    new BoardInputHandler(0).e(action, state);
                                    break;
                                case 38: {
                                    GameController gc = GameController.getInstance();
                                    SudokuGame game = SudokuGame.getInstance();
                                    // Visible is turned on before highlighting and off only after
                                    // unhighlighting, so setPeerHighlight runs with visible true
                                    // in both directions. If it was off, it becomes on and the
                                    // peers are highlighted; if it was on, the peers are
                                    // unhighlighted and then it turns off.
                                    boolean wasOn = game.visible;
                                    Cell cell1 = gc.selectedCell;
                                    if (!wasOn) {
                                        game.visible = true;
                                    }
                                    gc.setPeerHighlight(cell1.row, cell1.column, !wasOn);
                                    if (wasOn) {
                                        game.visible = false;
                                    }
                                    break;
                                }
                                case 39: {
                                    GameController gc = GameController.getInstance();
                                    // This toggles the game sound, and the ads follow it with their
                                    // mute state.
                                    SudokuGame.getInstance().sound ^= true;
                                    AdManager adManager = gc.adController;
                                    if (adManager != null) {
                                        adManager.applyMuteState();
                                    }
                                    break;
                                }
                                case 40:
                                    new ColorPalette().e(action, state);
                                    break;
                                case 41:
                                    new GameScreenRecords(0).e(action, state);
                                    break;
                                case 42:
                                    new HelpScene(4).e(action, state);
                                    break;
                                case 43:
                                    new HelpPopupAction().e(action, state);
                                    break;
                                case 44:
                                    new GameScreenRecords(2).e(action, state);
                                    break;
                                case 45:
                                case 46:
                                case 47:
                                case 48:
                                    new HighlightModeKeyHandler(4).e(action, state);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            }

            // This and the following popup branches share a pattern: a sprite whose own id equals
            // the state value is ignored, and only the other sprites react. A down starts the
            // press, and an up or cancel stops it and hands the action to that screen's object.
            // Here the object is the help popup.
            case 50: {
                GameController ctrl50 = (GameController) this.players;
                if (((AtomicReference<Sprite>) this.sounds).get().getZLevel() != 50) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        ctrl50.stopSound(5);
                        current.onStart();
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP) {
                        current.onStop();
                        ctrl50.getClass();
                        GameController.releaseIfPresent(HelpPopupAction.instance);
                    }
                }
                break;
            }

            case 51: {
                GameController ctrl51 = (GameController) this.players;
                if (current.getZLevel() != 51) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        ctrl51.stopSound(5);
                        current.onStart();
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP) {
                        current.onStop();
                        ctrl51.getClass();
                        // The release here passes the current result scene, rather than the help
                        // popup, to releaseIfPresent.
                        GameController.releaseIfPresent(ResultScene.current);
                    }
                }
                break;
            }

            case 60: {
                if (current.getZLevel() != 60) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        ((GameController) this.players).stopSound(5);
                        current.onStart();
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP) {
                        current.onStop();
                        GameScreenRecords boardTask = GameScreenRecords.boardTask;
                        if (boardTask != null) {
                            // The sprite with id -713 calls the board task's g instead of passing
                            // it the action.
                            if (current.getZLevel() == -713) {
                                boardTask.g();
                            } else {
                                boardTask.e(action, current);
                            }
                        }
                    }
                }
                break;
            }

            case 80: {
                if (current.getZLevel() != 80) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        ((GameController) this.players).stopSound(5);
                        current.onStart();
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP) {
                        current.onStop();
                        // The active level picker may be null, in which case the release only
                        // stops the press.
                        LevelPicker h80 = LevelPicker.activeInstance;
                        if (h80 != null) {
                            h80.e(action, current);
                        }
                    }
                }
                break;
            }

            case 90: {
                if (current.getZLevel() != 90) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        ((GameController) this.players).stopSound(5);
                        current.onStart();
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP) {
                        current.onStop();
                        // The records task gets the release only if one is set.
                        GameScreenRecords recordsTask = GameScreenRecords.recordsTask;
                        if (recordsTask != null) {
                            recordsTask.e(action, current);
                        }
                    }
                }
                break;
            }

            case 92: {
                if (current.getZLevel() != 92) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        ((GameController) this.players).stopSound(5);
                        current.onStart();
                    } else if (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_UP) {
                        current.onStop();
                        // The palette instance gets the release only if one exists.
                        ColorPalette palette = ColorPalette.instance;
                        if (palette != null) {
                            palette.e(action, current);
                        }
                    }
                }
                break;
            }

            default:
                break;
        }

        // Any ending action frees the gesture and cancels a pending long press, so the next down
        // can claim a new sprite.
        if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_OUTSIDE) {
            this.clearCurrent();
        }
    }

    /**
     * Profile role. openFd works only on assets stored uncompressed. When the not-found message
     * mentions compression, diagnostic code 5 is reported to the callback. Every not-found case
     * returns null rather than throwing, so callers must check the result.
     */
    public FileInputStream openAssetStream(AssetManager mgr, String filename) throws IOException {
        try {
            AssetFileDescriptor fd = mgr.openFd(filename);
            return fd.createInputStream();
        } catch (FileNotFoundException fnf) {
            String msg = fnf.getMessage();
            if (msg != null && msg.contains("compressed")) {
                ((ProfileInstaller.DiagnosticsCallback) this.players).onDiagnosticReceived(5, null);
            }
            return null;
        }
    }

    /**
     * Touch role. The handler held from a press in progress gets its k call and is dropped, and
     * then reset stops the gesture and re-arms the first-touch flag.
     */
    public void close() {
        synchronized (this) {
            TouchHandler handler = (TouchHandler) this.context;
            if (handler != null) {
                handler.k();
                this.context = null;
            }
            this.reset();
        }
    }

    /**
     * Returns the SoundPool stream id, or 0 when the entry is null, the pool is missing, the
     * sample is not loaded or the pool cannot play it. Loaded samples play at full volume with
     * priority 1, no loop and normal rate, and the stream id is stored so that stopAll can stop
     * it. Otherwise a new MediaPlayer is created for this one playback and added to the list, so
     * stopAll can stop and release it.
     */
    public int playSound(SoundEntry e) {
        int result = 0;
        if (e != null) {
            synchronized (e) {
                SoundPool s = (SoundPool) this.soundPool;
                if (s != null && e.loadedId != 0) {
                    try {
                        result = s.play(e.loadedId, 1.0f, 1.0f, 1, 0, 1.0f);
                        ((AtomicInteger) this.streamId).set(result);
                    } catch (Exception ex) {
                    } catch (OutOfMemoryError ex) {
                    }
                } else {
                    MediaPlayer m = null;
                    try {
                        m = MediaPlayer.create((AppCompatActivity) this.context, e.resId);
                        // The completion listener is given this player instance.
                        m.setOnCompletionListener(new SoundCompletionListener(this));
                        m.setVolume(1.0f, 1.0f);
                        m.seekTo(0);
                        m.start();
                        ((CopyOnWriteArrayList<MediaPlayer>) this.players).add(m);
                    } catch (Exception e2) {
                        // If creating or starting the player fails, any player that was created is
                        // stopped and released rather than kept.
                        if (m != null) {
                            try {
                                try { m.stop(); } catch (IllegalStateException ignored) {}
                                m.release();
                            } catch (Exception ex) {}
                        }
                    }
                }
            }
            return result;
        }
        return 0;
    }

    /**
     * Creates an entry with loadedId 0 under the key, replacing any earlier entry for the same
     * key, and ignores failures, including running out of memory.
     */
    public void registerSound(int key, int resId) {
        ConcurrentHashMap<Integer, SoundEntry> map = (ConcurrentHashMap<Integer, SoundEntry>) this.sounds;
        if (map == null) return;
        try {
            Integer k = key;
            SoundEntry e = new SoundEntry();
            e.resId = resId;
            e.loadedId = 0;
            map.put(k, e);
        } catch (Exception | OutOfMemoryError ignored) {}
    }

    /**
     * Profile role; delivers the result id and argument to the callback on the executor passed to
     * the constructor.
     */
    public void runAsync(int id, Serializable arg) {
        ((Executor) this.sounds).execute(() -> ((ProfileInstaller.DiagnosticsCallback) this.players).onResultReceived(id, arg));
    }

    /**
     * Ends the current gesture under the instance lock. The pending long-press task is removed
     * from the panels, and the owning sprite is stopped and released, so the next down can claim a
     * new owner.
     */
    public void clearCurrent() {
        synchronized (this) {
            LongPressTask longPress = (LongPressTask) this.executor;
            if (longPress != null) {
                synchronized (longPress) {
                    ((GameController) this.players).panels.removeTask(longPress);
                }
                this.executor = null;
            }
            Sprite s = ((AtomicReference<Sprite>) this.sounds).get();
            if (s != null) {
                s.onStop();
                ((AtomicReference<Sprite>) this.sounds).set(null);
            }
        }
    }

    /**
     * Only the most recent pool stream id is kept, so it is stopped directly and autoPause pauses
     * any other active streams. Pool errors, including a null pool, are swallowed so that
     * MediaPlayer cleanup still runs. Every tracked player is then stopped, where its state
     * allows, released, and removed from the list.
     */
    public synchronized void stopAll() {
        try {
            if (((AtomicInteger) this.streamId).get() != 0) {
                ((SoundPool) this.soundPool).stop(((AtomicInteger) this.streamId).get());
            }
            if ((SoundPool) this.soundPool != null) {
                ((SoundPool) this.soundPool).autoPause();
            }
        } catch (Exception ignored) {}

        CopyOnWriteArrayList<MediaPlayer> list = (CopyOnWriteArrayList<MediaPlayer>) this.players;
        if (list != null && !list.isEmpty()) {
            try {
                for (MediaPlayer m : (CopyOnWriteArrayList<MediaPlayer>) this.players) {
                    if (m != null) {
                        try { m.stop(); } catch (IllegalStateException ignored) {}
                        m.release();
                    }
                }
                ((CopyOnWriteArrayList<MediaPlayer>) this.players).clear();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Handles icon buttons by id. On a down, ids 8, 9 and 10 create a handler that is kept for the
     * release. On a release, a kept handler gets the event and nothing else happens. Otherwise id
     * 6 switches input mode, id 7 toggles the selected cell's mark, and ids 11 to 14 move the
     * selection.
     */
    public void handleKeyAction(IconButton gv, int action) {
        int v = gv.getZLevel();
        Cell some = null;

        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                gv.onStop();
                TouchHandler handler = (TouchHandler) this.context;
                if (handler != null) {
                    synchronized (handler) {
                        ((TouchHandler) this.context).e(action, gv);
                    }
                    this.context = null;
                    return;
                }

                if (v == 6) {
                    GameController ctrl = (GameController) this.players;
                    // Input mode flips between 1 and 0. The keypad, the keyboard button's colour
                    // and the selected cell's locked flag all follow it, with locked true exactly
                    // when the mode is 0.
                    ctrl.inputMode = (ctrl.inputMode == 1) ? 0 : 1;
                    ctrl.panels.getPanelTeclado().setMode(ctrl.inputMode);
                    ControlPanel gv6 = ctrl.panels.getPanelSelector();
                    int mode = ctrl.inputMode;
                    gv6.keyboardButton.setPaintColor(mode == 0 ? ColorPalette.defaultColor : ColorPalette.selectedColor);
                    Cell sc = ctrl.selectedCell;
                    boolean numberMode = ctrl.inputMode == 0;
                    if (sc.locked != numberMode) {
                        sc.locked = numberMode;
                        sc.rebuildCache();
                    }
                    ((GameController) this.players).updateNumberPad();
                    return;
                }

                if (v == 7) {
                    GameController gc2 = (GameController) this.players;
                    Cell c = gc2.selectedCell;
                    int r = c.row;
                    int s = c.column;
                    SudokuGame g = gc2.game;
                    // Only a cell with a non-zero puzzle value can gain or lose a highlight pair.
                    // The cell's marked flag is then recomputed from the list in either case.
                    if (g.puzzle[r][s] != 0) {
                        int[] found = g.findPair(r, s);
                        if (found != null) {
                            g.highlights.remove(found);
                        } else {
                            int[] ent = new int[]{r, s};
                            g.highlights.add(ent);
                        }
                    }
                    c = gc2.selectedCell;
                    c.marked = gc2.game.findPair(r, s) != null;
                    c.rebuildCache();
                    ((GameController) this.players).updateEraseButton();
                    return;
                }

                switch (v) {
                    case 11:
                    case 12:
                    case 13:
                    case 14: {
                        GameController ctrl2 = (GameController) this.players;
                        Cell cur = ctrl2.selectedCell;
                        int row = cur.row;
                        int col = cur.column;
                        GridPanel p = ctrl2.panels.getPanelTablero();

                        // Move to the next cell in the given direction, skipping fixed cells.
                        switch (v) {
                            // Moves down the column and wraps to the top of the next column. From
                            // (8,3) it goes to (0,4), and from (8,8) it wraps to (0,0).
                            case 11:
                                do {
                                    row++;
                                    if (row == 9) {
                                        row = 0;
                                        col++;
                                        if (col == 9) {
                                            row = 0;
                                            col = 0;
                                        }
                                    }
                                    some = p.getCell(row, col);
                                } while (some.pressed);
                                break;

                            // Moves up the column and wraps to the bottom of the previous column.
                            // From (0,0) it goes to (8,8).
                            case 12:
                                do {
                                    row--;
                                    if (row < 0) {
                                        row = 8;
                                        col--;
                                        if (col < 0) {
                                            row = 8;
                                            col = 8;
                                        }
                                    }
                                    some = p.getCell(row, col);
                                } while (some.pressed);
                                break;

                            // Moves left along the row and wraps to the end of the previous row.
                            // From (0,0) it goes to (8,8).
                            case 13:
                                do {
                                    col--;
                                    if (col < 0) {
                                        col = 8;
                                        row--;
                                        if (row < 0) {
                                            row = 8;
                                        }
                                    }
                                    some = p.getCell(row, col);
                                } while (some.pressed);
                                break;

                            // Moves right along the row and wraps to the start of the next row.
                            // From (8,8) it goes to (0,0).
                            case 14:
                                do {
                                    col++;
                                    if (col == 9) {
                                        col = 0;
                                        row++;
                                        if (row == 9) {
                                            row = 0;
                                        }
                                    }
                                    some = p.getCell(row, col);
                                } while (some.pressed);
                                break;

                            default:
                                break;
                        }

                        // Selection changes only when the walk ends on a different cell. It can
                        // come back to the starting cell when every other cell is pressed.
                        if (some != null && !ctrl2.selectedCell.equals(some)) {
                            ctrl2.selectCellFrom(some);
                            return;
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        } else {
            ((GameController) this.players).stopSound(6);
            gv.onStart();
            this.context = null;

            switch (v) {
                case 8:
                    this.context = new HoldClueAction();
                    break;

                case 9:
                    this.context = new MessageScene();
                    break;

                case 10:
                    this.context = new BoardInputHandler(1);
                    break;

                default:
                    break;
            }

            TouchHandler ctx = (TouchHandler) this.context;
            if (ctx != null) {
                ctx.e(action, gv);
            }
        }
    }

    /**
     * Touch-role setup. No sprite owns a gesture, the first-touch flag is armed, and no long-press
     * task or highlight list exists. streamId is left null here and is set from the controller's
     * panels in handleTouch.
     */
    public SoundPlayer(GameController controller) {
        this.sounds = null;
        this.players = null;
        this.sounds = new AtomicReference<Sprite>(null);
        this.soundPool = new AtomicBoolean(true);
        this.shutdown = false;
        this.pending = null;
        this.executor = null;
        this.players = controller;
    }

    /**
     * Profile-role setup. It stores the executor, the callback, the package name and the profile
     * file, and picks the expected four-byte value from the SDK level.
     */
    public SoundPlayer(AssetManager manager, Executor executor, ProfileInstaller.DiagnosticsCallback callback,
                       String packageName, File profileFile) {
        this.shutdown = false;
        this.sounds = executor;
        this.players = callback;
        this.executor = packageName;
        this.context = profileFile;

        byte[] expected;
        int sdk = Build.VERSION.SDK_INT;
        // Levels 24 to 34 are grouped as 24-25, 26, 27, 28-30 and 31-34, each group with its own
        // value. Any level outside that range, such as 23 or 35, gets null.
        if (sdk >= 24 && sdk <= 34) {
            switch (sdk) {
                case 24:
                case 25:
                    expected = new byte[]{'0', '0', '1', 0};
                    break;
                case 26:
                    expected = new byte[]{'0', '0', '5', 0};
                    break;
                case 27:
                    expected = new byte[]{'0', '0', '9', 0};
                    break;
                case 28:
                case 29:
                case 30:
                    expected = new byte[]{'0', '1', '0', 0};
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    expected = new byte[]{'0', '1', '5', 0};
                    break;
                default:
                    expected = null;
                    break;
            }
        } else {
            expected = null;
        }
        // The chosen value, or null, is kept in streamId for this role.
        this.streamId = expected;
    }
}
