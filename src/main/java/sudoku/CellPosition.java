package sudoku;

/**
 * Pair of ints: a cell's row and column.
 */
public final class CellPosition {

    public final int row;
    public final int col;

    /**
     * Both fields are final, so a position never changes once it is made.
     */
    public CellPosition(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
