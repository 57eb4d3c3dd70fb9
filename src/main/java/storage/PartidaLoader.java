package storage;

import java.util.ArrayList;
import java.util.HashMap;

import sudoku.GameState;
import sudoku.SudokuGame;

/**
 * The text form of a saved game, one string per board row. A board row has one character per
 * cell: '0' empty, '1'..'9' a value the player entered, 'a'..'i' a given 1..9. A solution row has
 * the digits. A notes row lists, per cell, the digits of its notes, cells separated by ','. The
 * marks are "rc" pairs separated by ','. loadGame throws on anything else, and the caller then
 * discards the save.
 */
public final class PartidaLoader {

    private PartidaLoader() {
    }

    /** Givens are read from the running game, which holds the board being saved. */
    public static String[] encodeBoard(int[][] board, int dim) {
        // The running game decides which cells are givens, so it must hold this board while the
        // board is encoded.
        SudokuGame game = SudokuGame.getInstance();
        String[] rows = new String[dim];
        for (int r = 0; r < dim; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < dim; c++) {
                int value = board[r][c];
                // Example: a given 7 is written 'g', an entered 7 as '7', and an empty cell as
                // '0'.
                row.append(value != 0 && game.isGiven(r, c) ? (char) ('a' + value - 1) : (char) ('0' + value));
            }
            rows[r] = row.toString();
        }
        return rows;
    }

    public static String[] encodeSolution(int[][] solution, int dim) {
        String[] rows = new String[dim];
        for (int r = 0; r < dim; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < dim; c++) {
                row.append((char) ('0' + solution[r][c]));
            }
            rows[r] = row.toString();
        }
        return rows;
    }

    /** notes maps each digit to its list of {row, col} cells. */
    public static String[] encodeNotes(HashMap notes, int dim) {
        StringBuilder[][] cells = new StringBuilder[dim][dim];
        for (int r = 0; r < dim; r++) {
            for (int c = 0; c < dim; c++) {
                // Each cell gets its own builder, so a cell without notes encodes as an empty
                // string between commas.
                cells[r][c] = new StringBuilder();
            }
        }
        for (int digit = 1; digit <= dim; digit++) {
            ArrayList list = (ArrayList) notes.get(digit);
            // A digit with no entry in the map has no notes.
            if (list == null) continue;
            for (Object entry : list) {
                int[] cell = (int[]) entry;
                // Digits are appended in ascending order: notes 2 and 5 give "25", and with dim 3
                // a row can read "25,,1".
                cells[cell[0]][cell[1]].append(digit);
            }
        }
        String[] rows = new String[dim];
        for (int r = 0; r < dim; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < dim; c++) {
                if (c > 0) row.append(',');
                row.append(cells[r][c]);
            }
            rows[r] = row.toString();
        }
        return rows;
    }

    public static String encodeHistory(ArrayList history) {
        StringBuilder marks = new StringBuilder();
        for (Object entry : history) {
            int[] cell = (int[]) entry;
            if (marks.length() > 0) marks.append(',');
            // Row and column are written with no separator, one digit each, so {3, 7} becomes
            // "37"; this holds only while dim is at most 10.
            marks.append(cell[0]).append(cell[1]);
        }
        return marks.toString();
    }

    /**
     * Fills state from the saved rows. A missing solution is worked out again from the givens;
     * missing notes leave the notes empty.
     */
    public static void loadGame(GameState state, String[] board, String[] solution, String[] notes, String marks) throws Exception {
        // The difficulty field holds the board dimension.
        int dim = state.difficulty;
        state.board = new int[dim][dim];
        state.givens = new int[dim][dim];
        for (int r = 0; r < dim; r++) {
            if (board[r].length() != dim) throw new Exception("board row " + r);
            for (int c = 0; c < dim; c++) {
                char ch = board[r].charAt(c);
                // Given letters are checked against dim, so with dim 9 a 'j' is rejected.
                if (ch >= 'a' && ch < 'a' + dim) {
                    state.board[r][c] = state.givens[r][c] = ch - 'a' + 1;
                } else if (ch >= '0' && ch <= '0' + dim) {
                    state.board[r][c] = ch - '0';
                } else {
                    throw new Exception("board cell " + r + "," + c);
                }
            }
        }
        state.solution = new int[dim][dim];
        // The solution is rebuilt from the givens only, so entered values cannot make it
        // unsolvable.
        if (solution == null) {
            for (int r = 0; r < dim; r++) {
                System.arraycopy(state.givens[r], 0, state.solution[r], 0, dim);
            }
            if (!SudokuGame.getInstance().solve(state.solution)) throw new Exception("no solution");
        } else {
            for (int r = 0; r < dim; r++) {
                if (solution[r].length() != dim) throw new Exception("solution row " + r);
                for (int c = 0; c < dim; c++) {
                    int digit = solution[r].charAt(c) - '0';
                    // '0' fails here too, so a saved solution must have every cell filled.
                    if (digit < 1 || digit > dim) throw new Exception("solution cell " + r + "," + c);
                    state.solution[r][c] = digit;
                }
            }
        }
        state.cellNotes = new HashMap();
        for (int digit = 1; digit <= dim; digit++) {
            state.cellNotes.put(digit, new ArrayList<int[]>());
        }
        // A null notes array leaves every digit with an empty list.
        for (int r = 0; notes != null && r < dim; r++) {
            // Limit -1 keeps trailing empty strings, so a row ending in cells without notes still
            // splits into dim parts.
            String[] cells = notes[r].split(",", -1);
            if (cells.length != dim) throw new Exception("notes row " + r);
            for (int c = 0; c < dim; c++) {
                for (char ch : cells[c].toCharArray()) {
                    int digit = ch - '0';
                    if (digit < 1 || digit > dim) throw new Exception("note " + r + "," + c);
                    ((ArrayList) state.cellNotes.get(digit)).add(new int[]{r, c});
                }
            }
        }
        state.history = new ArrayList<>();
        // An empty marks string splits into one empty piece, which is skipped, so it loads as an
        // empty history.
        for (String pair : marks.split(",")) {
            if (pair.isEmpty()) continue;
            // A piece of any length other than 2 gets column -1, which the next line rejects.
            int r = pair.charAt(0) - '0', c = pair.length() == 2 ? pair.charAt(1) - '0' : -1;
            if (r < 0 || r >= dim || c < 0 || c >= dim) throw new Exception("mark " + pair);
            state.history.add(new int[]{r, c});
        }
    }
}
