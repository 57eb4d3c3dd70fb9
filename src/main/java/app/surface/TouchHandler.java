package app.surface;

import sudoku.game.GameController;

/**
 * Base of the touch handlers: a handler gets the press (action 0) and the release (1 or 3) of the
 * sprite it was made for through e, g closes whatever panel it opened, and k cancels a press that
 * is still running when the touch session ends.
 */
public abstract class TouchHandler {

    /** The GameController the handler works on. */
    public final Object a;

    public TouchHandler(int kind) {
        // a is the controller instance at construction time and never changes afterwards.
        this.a = GameController.getInstance();
    }

    public void e(int action, Sprite sprite) {
    }

    public void g() {
    }

    /**
     * k only forwards to onCancel, which subclasses override.
     */
    public void k() {
        onCancel();
    }

    public void onCancel() {
    }
}
