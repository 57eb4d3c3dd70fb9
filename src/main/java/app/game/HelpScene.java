package app.game;

import app.surface.TouchHandler;

import app.surface.Sprite;
import sudoku.game.GameController;

/**
 * Exit item of the options menu: leaves the game by finishing the activity, whose pause and
 * destroy save the game and the settings.
 */
public final class HelpScene extends TouchHandler {

    public HelpScene(int kind) {
        super(kind);
    }

    /**
     * Acts on any action it gets, so the press already finishes the activity.
     */
    @Override
    public void e(int action, Sprite sprite) {
        ((GameController) a).activity.finish();
    }
}
