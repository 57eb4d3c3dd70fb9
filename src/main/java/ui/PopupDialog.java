package ui;

import android.app.Activity;

import androidx.activity.c_2;
import androidx.appcompat.app.AlertDialog;

import rc4812.android.classicSudoku.R;
import sudoku.game.GameController;

/**
 * A question over the game. Kind 4 offers to leave the game: OK finishes the activity, which saves
 * the game and the settings; Cancel closes the popup. One popup at most is open.
 */
public final class PopupDialog {

    private static PopupDialog open;

    public final int kind;
    public Activity activity;
    /** Set to close the popup even when its activity is finishing or gone. */
    public boolean skipActivityCheck;
    public AlertDialog dialog;

    public PopupDialog(int kind) {
        this.kind = kind;
        // The popup is tied to the activity the controller holds when the popup is constructed.
        this.activity = GameController.getInstance().activity;
    }

    /** Shows the popup; which and arg select nothing for kind 4, the only kind there is. */
    public void show(int which, Object arg) {
        // The previous popup is closed first, which keeps at most one popup open.
        closeAll();
        GameController controller = GameController.getInstance();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(controller.getStringOrDefault(R.string.salir, "Exit"))
                .setPositiveButton(android.R.string.ok, (d, button) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, (d, button) -> controller.mainHandler.post(new c_2(-1, this)))
                .create();
        // open is set before the dialog shows, so a back press while it is showing finds this
        // popup.
        open = this;
        dialog.show();
    }

    public static void closeAll() {
        PopupDialog popup = open;
        // open is cleared before dismissing, so a dismiss that leads back into closeAll finds
        // nothing to close.
        open = null;
        if (popup != null && popup.dialog != null) {
            popup.dialog.dismiss();
        }
    }
}
