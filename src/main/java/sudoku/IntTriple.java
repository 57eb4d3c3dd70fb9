/*
 * Immutable value-and-cell triple; SudokuGame's undo stack stores these.
 */
package sudoku;

public final class IntTriple {

    public final int value, row, col;

    public IntTriple(int value, int row, int col) {
        this.value = value;
        this.row = row;
        this.col = col;
    }
}
