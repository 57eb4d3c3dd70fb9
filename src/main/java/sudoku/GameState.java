/*
 * Plain data holder for one game: boards, givens, notes, move history, elapsed text, difficulty
 * and solved flag, with no behaviour.
 */
package sudoku;

import java.util.ArrayList;
import java.util.HashMap;

public final class GameState {

    public int difficulty;
    public String elapsed;
    public int[][] board;
    public int[][] solution;
    public int[][] givens;
    public HashMap cellNotes;
    public ArrayList<int[]> history;
    public boolean solved;
}
