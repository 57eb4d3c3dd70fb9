package app.sound;

import java.util.ArrayList;

import sudoku.game.GameController;

/**
 * Long press on a number key: posted 850 ms after the press, it highlights every cell that holds
 * the key's digit, keeps those cells in the player's pending list for the release to clear, and
 * sets the player's shutdown flag so that the release places no digit.
 */
public final class LongPressTask implements Runnable {

    public final int digit;
    public final SoundPlayer player;

    public LongPressTask(int digit, SoundPlayer player) {
        this.digit = digit;
        this.player = player;
    }

    @Override
    public void run() {
        synchronized (player) {
            GameController controller = (GameController) player.players;
            // The task removes itself from the view's task list.
            controller.panels.removeTask(this);
            // A newer press or a release has replaced this task, so a stale run does nothing.
            if (player.executor != this) {
                return;
            }
            // Set first, so the release that follows places no digit.
            player.shutdown = true;
            controller.stopSound(7);
            ArrayList<int[]> cells = new ArrayList<>();
            int size = controller.game.size;
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    if (controller.game.getValue(r, c) == digit) {
                        cells.add(new int[]{r, c});
                        controller.setCellHighlight(r, c, true);
                    }
                }
            }
            // Replaces any earlier list; the release clears the highlights of these cells.
            player.pending = cells;
        }
    }
}
