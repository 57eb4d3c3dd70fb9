package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import rc4812.android.classicSudoku.MainActivity;
import sudoku.game.GameController;
import ui.PopupDialog;

/**
 * Back key of the game: closes the topmost open panel, and with none open offers to leave.
 */
public final class e0_2 extends OnBackPressedCallback {

    public final MainActivity e;

    public e0_2(MainActivity activity) {
        super(true);
        this.e = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // Any exception here, including a null controller, ends with every popup closed.
        try {
            MainActivity activity = this.e;
            if (activity.controller == null) {
                throw new Exception();
            }

            // A popup of type 4 is shown only when releaseAll returns false.
            if (!GameController.releaseAll()) {
                (new PopupDialog(4)).show(0, null);
            }
        } catch (Exception e) {
            PopupDialog.closeAll();
        }
    }
}
