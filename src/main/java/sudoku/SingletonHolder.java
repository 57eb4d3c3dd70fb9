/*
 * Builds the shared SudokuGame when this class loads; an Exception or NoClassDefFoundError leaves
 * instance null for getInstance to fill.
 */
package sudoku;

public abstract class SingletonHolder {

    public volatile static SudokuGame instance;

    static {
        try {
            instance = new SudokuGame();
        } catch (Exception | NoClassDefFoundError ignored) {
        }
    }
}
