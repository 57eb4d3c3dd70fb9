package rc4812.android.classicSudoku;

import androidx.activity.OnBackPressedCallback;

import sudoku.game.GameController;
import ui.PopupDialog;

/**
 * Back key of the game: closes the topmost open panel, and with none open offers to leave.
 */
public final class BackKeyCallback extends OnBackPressedCallback {

    public final MainActivity activity;

    public BackKeyCallback(MainActivity activity) {
        // Passing true enables the callback at once, so it takes every back press until it is
        // disabled.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // Any exception here, including a null controller, ends with every popup closed.
        try {
            if (activity.controller == null) {
                throw new Exception();
            }

            // A popup of type 4 is shown only when releaseAll returns false.
            if (!GameController.releaseAll()) {
                (new PopupDialog(4)).show(0, null);
            }
        } catch (Exception e) {
            // Also reached when show throws, so a popup that was registered but failed to show is
            // still dismissed.
            PopupDialog.closeAll();
        }
    }
}
