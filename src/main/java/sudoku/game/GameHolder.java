package sudoku.game;

/**
 * Holds the one GameController; GameController.getInstance creates it on first use and
 * resetInstance clears it.
 */
public abstract class GameHolder {

    /**
     * volatile, so a controller set on one thread is seen by the others.
     */
    public volatile static GameController instance;
}
