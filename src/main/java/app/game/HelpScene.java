package app.game;

import androidx.core.app.o_2;

import app.surface.Sprite;
import sudoku.game.GameController;

/**
 * Exit item of the options menu: leaves the game by finishing the activity, whose pause and
 * destroy save the game and the settings.
 */
public final class HelpScene extends o_2 {

    public HelpScene(int kind) {
        super(kind);
    }

    @Override
    public void e(int action, Sprite sprite) {
        ((GameController) a).activity.finish();
    }
}
