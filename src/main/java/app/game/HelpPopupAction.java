/*
 * Shows a help text box centered over the board's usable area and later takes it down again. The
 * show path, in e, sizes a BitmapLabel from the board rectangle and adds it while rendering is
 * paused. It also stops the game engine and pauses the ad. The removal path, in g, disables,
 * removes and recycles that label, dismisses the banner and clears the static instance field that
 * the constructor filled.
 */
package app.game;

import app.surface.TouchHandler;

import app.game.ui.GameView;
import app.menu.BitmapLabel;
import app.surface.Sprite;
import rc4812.android.classicSudoku.R;
import sudoku.game.GameController;

/**
 * Muestra un cuadro con informacion de ayuda cuando el usuario pulsa
 * el botia de ayuda.
 *
 */
public final class HelpPopupAction extends TouchHandler
{
    public final GameView board;
    public BitmapLabel popup;

    public static HelpPopupAction instance;

    public HelpPopupAction()
    {
        super(4);
        GameController controller = (GameController) a;
        this.board = controller.panels;
        HelpPopupAction.instance = this;
    }

    @Override
    public void e(int mode, Sprite s)
    {
        GameController controller = (GameController) a;
        int zLevel = 50;
        GameView board = this.board;
        // The four entries are read as left, top, right and bottom, in that order.
        float[] r = board.getAreaUtilTablero();
        float bnr_y2 = r[3];
        float bnr_y = r[1];
        float bnr_x2 = r[2];
        float bnr_x = r[0];
        float bnr_width = (bnr_x2 - bnr_x);
        // The box is 90% of the board width wide and 80% of it tall: a 1000-wide board gives a 900
        // by 800 box.
        float bnr_height = bnr_width * 0.8F;
        float w = bnr_width * 0.9F;

        String msgKey = "DELETE.\nPress the number again on the keypad.\n\nHIGHLIGHTS.\nPress and hold a number on the keypad.\n\nRECORDS.\nThe game will not be considered for the records if the solution or clues is requested.";
        String ayuda = GameController.getInstance().getStringOrDefault(R.string.tipAyuda, msgKey);
        float max = java.lang.Math.max(bnr_height, w);
        // The text size is 7% of the larger side, so the 900 by 800 box gets 63.
        float dim = max * 0.07F;
        // Centered on both axes: with a 1000-wide board the left edge is board left plus 500 minus
        // 450.
        BitmapLabel popup = new BitmapLabel(bnr_x + bnr_width / 2 - w / 2,
                bnr_y + (bnr_y2 - bnr_y) / 2 - bnr_height / 2, w, bnr_height, ayuda, dim);
        this.popup = popup;
        popup.setZLevel(zLevel);

        // The finally block resumes rendering and pauses the ad even if stopping the engine or
        // adding the sprite throws.
        board.pauseRender();
        try
        {
            GameController.stopGameEngine();
            int i = GameView.INITIAL_STATE;
            board.addSpriteAt(7, popup);
        } finally
        {
            board.resumeRender();
            controller.pauseAd();
        }
    }

    @Override
    public void g()
    {
        // Locked so that concurrent calls cannot remove or recycle the same label twice; later
        // calls find popup null and only clear instance.
        synchronized (this)
        {
            if (popup != null)
            {
                popup.setDisabled(true);
                GameController controller = (GameController) a;
                controller.panels.removeSprite(popup);
                popup.recycle();
                popup = null;
                controller.dismissBanner();
            }
            HelpPopupAction.instance = null;
        }
    }
}
