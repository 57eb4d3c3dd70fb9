/*
 * Turns a long hold into a new puzzle or a restart, chosen once by the constructor mode. For mode
 * 0, the fired hold generates a puzzle at the game's current difficulty and then resets; for any
 * other mode it only resets. Action 0 in e zeroes the timer, clears triggered and registers for
 * ticks. onTick accumulates deltas and fires once when they pass 850. Actions 1 and 3 unregister,
 * then show an interstitial if the hold fired, or a hint message if it did not and no cancel
 * happened. onCancel marks the handler cancelled and unregisters it.
 */
package app.game;

import app.surface.TouchHandler;

import app.surface.Sprite;
import app.surface.TickListener;
import rc4812.android.classicSudoku.R;
import sudoku.SudokuGame;
import sudoku.game.GameController;

/**
 * Handles press and hold on the new game button (mode 0) and on the restart
 * button (any other mode).
 */
public final class HoldNewGameAction extends TouchHandler implements TickListener
{
    /**
     * Fixed at construction: 0 selects the new-puzzle branch in every method, and any other value
     * selects the restart branch.
     */
    public final int mode;
    public final SudokuGame game;

    @Override
    public void g()
    {
    }

    private void resetHold()
    {

    }

    private void finishHold()
    {

    }

    /**
     * Only onCancel sets this and nothing clears it, so after one cancel a short tap is silent for
     * the rest of this handler's life.
     */
    public boolean cancelled;
    /**
     * Set as soon as the hold fires, so later ticks before the release do nothing.
     */
    public boolean triggered;
    /**
     * Sum of the tick deltas since the last action 0.
     */
    public long holdElapsed;

    public HoldNewGameAction(int mode)
    {
        super(4);
        this.mode = mode;
        this.game = SudokuGame.getInstance();
        this.cancelled = false;
    }

    @Override
    public void onTick(long delta)
    {
        switch(mode) {
            case 0:
                GameController controller = (GameController) a;
                if (!triggered) {
                    holdElapsed += delta;
                    // Ticks of 16 sum to 848 after 53 ticks and 864 after 54, so the action runs
                    // on the 54th tick.
                    if (holdElapsed > 850) {
                        triggered = true;
                        controller.stopSound(7);
                        // A new puzzle at the current difficulty is generated first, followed by
                        // the same two reset calls the restart branch uses.
                        game.generatePuzzle(game.getDifficultyValue());
                        game.reset();
                        controller.resetGame();
                    }
                }
                break;
            default:
                GameController controller2 = (GameController) a;
                if (!triggered) {
                    holdElapsed += delta;
                    if (holdElapsed > 850) {
                        triggered = true;
                        controller2.stopSound(7);
                        game.reset();
                        controller2.resetGame();
                    }
                }
                break;
        }
    }

    @Override
    public void e(int action, Sprite s)
    {
        switch(mode) {
            case 0:
                GameController controller = (GameController) a;
                switch (action) {
                    case 0:
                        // Zeroing both fields here lets every new hold start its count from
                        // scratch.
                        holdElapsed = 0;
                        triggered = false;
                        controller.panels.addListener(this);
                        break;
                    case 1:
                    case 3:
                        controller.panels.removeListener(this);
                        // The triggered flag decides the outcome: an interstitial after a fired
                        // hold, and the hint only for a short, uncancelled tap.
                        if (triggered)
                            controller.showInterstitial();
                        else if (!cancelled)
                            controller.showMessageDelayed(
                                    17,
                                    controller.getStringOrDefault(R.string.nuevoLongPress,
                                            "Hold down to generate a new Sudoku"));
                        break;
                }
                break;
            default:
                GameController controller2 = (GameController) a;
                switch (action) {
                    case 0:
                        holdElapsed = 0;
                        triggered = false;
                        controller2.panels.addListener(this);
                        break;
                    case 1:
                    case 3:
                        // Unregistering first stops any further ticks from counting after the
                        // release.
                        controller2.panels.removeListener(this);
                        if (triggered)
                            controller2.showInterstitial();
                        else if (!cancelled) {
                            controller2.showMessageDelayed(
                                    17,
                                    controller2.getStringOrDefault(R.string.resetLongPress,
                                            "Press and hold to restart the sudoku"));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancel()
    {
        // Both branches do the same thing, so a cancel behaves alike for either button.
        switch(mode) {
            case 0:
                cancelled = true;
                GameController controller = (GameController) a;
                controller.panels.removeListener(this);
                break;
            default:
                cancelled = true;
                GameController controller2 = (GameController) a;
                controller2.panels.removeListener(this);
                break;
        }
    }
}
