/*
 * Shared model of a 9x9 Sudoku game: the board being played, the complete generated grid, the
 * givens, per-digit pencil notes, highlighted cells and display settings. generatePuzzle seeds
 * three random blocks, completes them with the backtracking solver and blanks all but the
 * requested number of cells, copying the rest in as givens that isGiven and reset read. isFull,
 * isValid and findConflicts check the board, and buildSolution solves a copy for display.
 * saveState writes settings and the game in progress to two SharedPreferences files through
 * GameController's activity. Callers reach one instance through getInstance, which shares it via
 * SingletonHolder.
 */
package sudoku;

import android.content.SharedPreferences;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import storage.PartidaLoader;
import sudoku.game.GameController;

public final class SudokuGame {

    // Level presets: index 0 is used for 9x9 boards, index 1 for other sizes
    public static final int[] easyLimits   = {55,  0};
    public static final int[] mediumLimits = {45,  0};
    public static final int[] hardLimits   = {35,  0};
    public static final int[] expertLimits = {30,  0};
    public static final int[] masterLimits = {25,  0};
    public static final int[][] limitTable = {{20, 71}, {0, 0}};

    // puzzle: board being played; finalSolution: complete generated grid;
    // solutionBoard: the given cells; answer: solved copy of the board, if any
    public int[][] finalSolution;
    public int[][] solutionBoard;
    public int[][] puzzle;
    /**
     * May be the puzzle array itself: buildSolution assigns the same array, not a copy, when the
     * board is already full and valid.
     */
    public int[][] answer;

    /**
     * Counts solveFrom calls during one solve(); once it passes 800000 the search gives up and
     * returns false.
     */
    public double solverSteps = 0;
    public boolean countingSteps = false;
    /**
     * Loop bound for every grid routine; the constructor allocates 9x9 grids and the block code
     * works in 3x3 blocks, and getDifficultyValue picks preset index 0 only when this is 9.
     */
    public Integer size = 9;
    // Active level preset, indexed by board size
    public int[] penalties;
    /**
     * reset empties this stack.
     */
    public final Stack<IntTriple> undoStack;
    /**
     * Maps each digit 1..size to a list of [row, col] arrays, one per cell carrying that pencil
     * note.
     */
    public HashMap notes;
    /**
     * [row, col] pairs searched by findPair and saved by saveState under the MRC key.
     */
    public ArrayList<int[]> highlights;
    public String elapsedText;
    public boolean visible;
    public boolean sound;
    public boolean solutionShown;
    public int color;
    /**
     * Guard for saveOnce; set true before the first save and not set back to false anywhere in
     * this class after construction.
     */
    public boolean saved;
    public boolean reset;
    /**
     * saveState stores moves + 1 under NMS, not moves itself.
     */
    public int moves;
    public int timePlayed;

    /**
     * Drops the shared instance so the next getInstance builds a new game; references already held
     * by callers keep pointing at the old one.
     */
    public static void release() {
        synchronized (SingletonHolder.class) {
            SingletonHolder.instance = null;
        }
    }

    /**
     * Linear search on the first two elements; returns the stored array itself, which lets callers
     * remove it by reference, since arrays compare by identity. A null or empty list gives null.
     */
    public static int[] findEntry(ArrayList list, int row, int col) {
        if (list == null || list.isEmpty()) return null;
        for (Object obj : list) {
            int[] pair = (int[]) obj;
            if (pair[0] == row && pair[1] == col)
                return pair;
        }
        return null;
    }

    /**
     * All three grids start 9x9 and zero, matching the default size; answer stays null until
     * buildSolution sets it.
     */
    public SudokuGame() {
        finalSolution = new int[9][9];
        solutionBoard = new int[9][9];
        puzzle        = new int[9][9];
        answer        = null;
        undoStack     = new Stack<>();
        notes         = new HashMap();
        // One empty list per digit, so notes.get(d) returns a list for every digit 1..size.
        for (int i = 1; i <= size.intValue(); i++) {
            notes.put(i, new ArrayList<int[]>());
        }
        highlights    = new ArrayList<>();
        elapsedText   = "0:00:00";
        visible       = true;
        color         = 5;
        sound         = true;
        // Defaults to the medium preset; a copy, so that choosing a level leaves the presets as
        // they are.
        penalties     = mediumLimits.clone();
        solutionShown = false;
        moves         = 0;
        reset         = true;
        timePlayed    = 0;
        saved         = false;
    }

    /**
     * Reading SingletonHolder.instance first loads that class, whose static initializer already
     * tries to build the game, so the locked double check here creates one only when that failed
     * or after release(). The holder field is volatile, so the unlocked first read sees a fully
     * built game.
     */
    public static SudokuGame getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (SudokuGame.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new SudokuGame();
                }
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * Counts down from high + 1 towards low: with next = high + 1 the value is next - r*(next -
     * low) for r = Math.random(). For low = 1, high = 6 and r = 0.5 that is 7 - 3 = 4; for any r
     * above zero the floor lies in low..high.
     */
    public static int randomInRange(int low, int high) {
        int next = high + 1;
        return (int) Math.floor(Math.random() * (low - next) + next);
    }

    /**
     * Blocks are numbered down each column of blocks: block % 3 picks the block row and block / 3
     * the block column. Block 5 gives (6, 3) and block 7 gives (3, 6); the default branch takes 2,
     * 5, 8 and any other value.
     */
    public static CellPosition blockOrigin(int block) {
        int startRow, startCol;
        switch (block) {
            case 0:
            case 3:
            case 6:
                startRow = 0;
                break;
            case 1:
            case 4:
            case 7:
                startRow = 3;
                break;
            default:
                startRow = 6;
                break;
        }
        startCol = block / 3 * 3;
        return new CellPosition(startRow, startCol);
    }

    /**
     * Snapshots the fields, writes settings to settingsSudoku, then removes the saved game from
     * partidaSudoku when the board is full and valid, or writes it there otherwise. Failures
     * inside the try blocks are caught, so callers see no error from writing.
     */
    public void saveState() {
        GameController controller = GameController.getInstance();
        int dimension = size;
        int[] penaltyLimits = penalties;
        boolean soundFlag   = sound;
        boolean visibleFlag = visible;
        int savedColor      = color;
        boolean resetFlag   = reset;
        int nextMoves       = moves + 1;
        int playedSeconds   = timePlayed;
        SharedPreferences.Editor editor = null;
        try {
            // Save settings to settingsSudoku prefs
            editor = controller.activity.getSharedPreferences("settingsSudoku", 0).edit();
            // Starting with clear() means the file ends up holding only the keys put below, so no
            // key from an earlier save survives.
            editor.clear();
            editor.putInt("TTBL", dimension);
            // Both preset slots are kept, index 0 as NIV9 and index 1 as NIV16, whatever the
            // current board size.
            editor.putInt("NIV9", penaltyLimits[0]);
            editor.putInt("NIV16", penaltyLimits[1]);
            editor.putBoolean("SND", soundFlag);
            editor.putBoolean("VIS", visibleFlag);
            editor.putInt("COLOR", savedColor);
            editor.putInt("NMS", nextMoves);
            editor.putBoolean("RST", resetFlag);
            editor.putInt("TPVL", playedSeconds);
        } catch (Exception e) {
            if (editor != null) {
                editor.clear();
            }
        } finally {
            if (editor != null) {
                try {
                    // apply() runs in finally so it is reached even when a put throws.
                    editor.apply();
                } catch (Exception ignored) {
                }
            }
        }
        // Finished and valid game — clear saved state and return
        if ((isFull() ? isValid() : false)) {
            try {
                // A finished game needs no resume data: commit() writes synchronously and reports
                // success, and apply() is tried when it returns false.
                SharedPreferences.Editor clearEditor = controller.activity.getSharedPreferences("partidaSudoku", 0).edit();
                if (clearEditor != null) {
                    clearEditor.clear();
                    if (!clearEditor.commit()) {
                        clearEditor.apply();
                    }
                }
            } catch (Exception ignored) {
                return;
            }
        } else {
            // Save board state to partidaSudoku prefs
            int dim = size;
            String elapsedTime = elapsedText;
            boolean solShown   = solutionShown;
            int[][] boardState = puzzle;
            int[][] solState   = finalSolution;
            HashMap  noteState = notes;
            ArrayList history  = highlights;
            SharedPreferences.Editor partidaEditor = null;
            try {
                partidaEditor = controller.activity.getSharedPreferences("partidaSudoku", 0).edit();
                partidaEditor.clear();
                partidaEditor.putInt("DIM_TABL", dim);
                partidaEditor.putString("TI", elapsedTime);
                partidaEditor.putBoolean("SOL_MOS", solShown);
                // Each encoder's result is read by row below, so it must yield at least dim lines;
                // a shorter array throws into the catch.
                String[] boardLines = PartidaLoader.encodeBoard(boardState, dim);
                String[] solLines   = PartidaLoader.encodeSolution(solState, dim);
                String[] noteLines  = PartidaLoader.encodeNotes(noteState, dim);
                String   histLine   = PartidaLoader.encodeHistory(history);
                for (int row = 0; row < dim; row++) {
                    // Rows are keyed from 1, e.g. FIL1 to FIL9 for a 9x9 board, with FIL_SOL and
                    // FIL_ANOT holding the same row's solution and notes.
                    partidaEditor.putString("FIL" + String.valueOf(row + 1), boardLines[row]);
                    partidaEditor.putString("FIL_SOL" + String.valueOf(row + 1), solLines[row]);
                    partidaEditor.putString("FIL_ANOT" + String.valueOf(row + 1), noteLines[row]);
                }
                partidaEditor.putString("MRC", histLine);
            } catch (Exception e) {
                if (partidaEditor != null) {
                    partidaEditor.clear();
                }
            } finally {
                if (partidaEditor != null) {
                    try {
                        partidaEditor.apply();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Empties each digit's list instead of removing the key, so lookups by digit still find a list
     * afterwards.
     */
    public void clearNotes() {
        for (Object keyObj : notes.keySet()) {
            int noteDigit = ((Integer) keyObj).intValue();
            ArrayList noteList = (ArrayList) notes.get(noteDigit);
            if (noteList != null) {
                noteList.clear();
            }
        }
    }

    /**
     * Same match as findEntry but over highlights, which must be non-null; returns the stored pair
     * so it can be removed by reference.
     */
    public int[] findPair(int row, int col) {
        // search highlights for an entry whose coordinates match row/col
        ArrayList<int[]> list = highlights;
        for (int[] pair : list) {
            if (pair[0] == row && pair[1] == col) return pair;
        }
        return null;
    }

    /**
     * Sets answer to a completed grid and marks the solution as shown even when solving fails;
     * when solve returns false, answer is left as it was, and an exception sets it to null.
     */
    public void buildSolution() {
        int[][] boardCopy;
        // Same as isFull() && isValid(); a finished, correct board is used as it stands, so answer
        // and puzzle then share one array.
        if (!isFull() ? false : isValid()) {
            // puzzle is already valid and complete
            this.answer = this.puzzle;
        } else {
            boardCopy = new int[size][size];
            for (int i = 0; i < size; i++) {
                System.arraycopy(this.puzzle[i], 0, boardCopy[i], 0, size);
            }
            // clear conflicting cells so solve() starts from a clean slate
            if (!isValid()) {
                for (Object cellObj : findConflicts()) {
                    int[] cell = (int[]) cellObj;
                    boardCopy[cell[0]][cell[1]] = 0;
                }
            }
            try {
                // solve() works in place and restores the copy on failure, so puzzle itself is
                // never changed here.
                if (solve(boardCopy)) {
                    this.answer = boardCopy;
                }
            } catch (Exception e) {
                this.answer = null;
            }
        }
        this.solutionShown = true;
    }

    /**
     * Builds a full grid into finalSolution, keeps cellsToKeep random cells of it in puzzle, and
     * copies those into solutionBoard as the givens. cellsToKeep must lie in 1..size*size: zero
     * makes kept[-1] throw, and with more cells the sampling loop could never fill every slot.
     */
    public void generatePuzzle(int cellsToKeep) {
        do {
            // Clear all three grids
            for (int row = 0; row < size; row++) {
                for (int col = 0; col < size; col++) {
                    puzzle[row][col]        = 0;
                    finalSolution[row][col] = 0;
                    solutionBoard[row][col] = 0;
                }
            }
            answer = null;
            // Pick a random fill pattern (1-6) — block indices [firstBlock, secondBlock, thirdBlock]
            int firstBlock, secondBlock, thirdBlock;
            // Each of the six cases places three blocks with no two sharing a band or stack, e.g.
            // case 1 uses origins (0,0), (3,3), (6,6) and case 5 uses (6,0), (3,3), (0,6), so
            // independent random fills can't clash.
            switch (randomInRange(1, 6)) {
                case 1:
                    firstBlock = 0; secondBlock = 4; thirdBlock = 8;
                    break;
                case 2:
                    firstBlock = 0; secondBlock = 5; thirdBlock = 7;
                    break;
                case 3:
                    firstBlock = 1; secondBlock = 3; thirdBlock = 8;
                    break;
                case 4:
                    firstBlock = 1; secondBlock = 5; thirdBlock = 6;
                    break;
                case 5:
                    firstBlock = 2; secondBlock = 4; thirdBlock = 6;
                    break;
                default:
                    firstBlock = 2; secondBlock = 3; thirdBlock = 7;
                    break;
            }
            fillBlock(firstBlock);   // random digits without repetition
            fillBlock(secondBlock);
            fillBlock(thirdBlock);
        } while (!solve(puzzle)); // retry until the seeded grid can be completed
        // Reached only after solve succeeds, so finalSolution receives a complete grid.
        for (int row = 0; row < size; row++) {
            System.arraycopy(puzzle[row], 0, this.finalSolution[row], 0, size);
        }
        CellPosition[] kept = new CellPosition[cellsToKeep];
        for (int i = 0; i < cellsToKeep; i++) kept[i] = null;

        // Pick cellsToKeep unique kept positions using rejection sampling
        while (kept[cellsToKeep - 1] == null) {
            // Each draw goes into the first empty slot unless a filled slot already holds that
            // cell; slots fill strictly in order, so the loop ends exactly when the last one is
            // set.
            int r = randomInRange(0, size - 1);
            int c = randomInRange(0, size - 1);
            boolean exists = false;

            int idx;
            for (idx = 0; idx < cellsToKeep && kept[idx] != null; idx++) {
                if (r == kept[idx].row && c == kept[idx].col) {
                    exists = true;
                    break;
                }
            }

            if (!exists) kept[idx] = new CellPosition(r, c);
        }

        // Zero out every cell that was NOT chosen as a kept position
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                boolean exists = false;
                for (int idx = 0; idx < cellsToKeep; idx++) {
                    if (kept[idx] != null && kept[idx].row == row && kept[idx].col == col) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) puzzle[row][col] = 0;
            }
        }
        // The kept cells become the givens that isGiven tests and reset copies back.
        for (int row = 0; row < size; row++) {
            System.arraycopy(this.puzzle[row], 0, this.solutionBoard[row], 0, size);
        }
    }

    /**
     * Returns the set of note digits (1..size) currently assigned to cell (row, col).
     */
    public HashSet keysContaining(int row, int col) {
        HashSet result = new HashSet();
        for (Object obj : notes.keySet()) {
            if (findEntry((ArrayList) notes.get(obj), row, col) != null) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Returns [row, col] arrays for filled non-given cells that repeat a digit in their block,
     * column or row; givens and empty cells are never reported. A cell is added once per clashing
     * cell in each pass, so it can appear several times.
     */
    public ArrayList findConflicts() {
        ArrayList conflicts = new ArrayList();
        for (int block = 0; block < size; block++) {
            CellPosition origin = blockOrigin(block);
            int startRow = origin.row;
            int startCol = origin.col;
            // check every cell in this block for a duplicate
            for (int row = startRow; row <= startRow + 2; row++) {
                for (int col = startCol; col <= startCol + 2; col++) {
                    if (this.puzzle[row][col] != 0 && !isGiven(row, col)) {
                        for (int r2 = startRow; r2 <= startRow + 2; r2++) {
                            for (int c2 = startCol; c2 <= startCol + 2; c2++) {
                                // Only cells in a different row and column are compared here;
                                // same-row and same-column repeats are left to the passes below.
                                if (row != r2 && col != c2 && this.puzzle[row][col] == this.puzzle[r2][c2]) {
                                    conflicts.add(new int[]{row, col});
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int col = 0; col < size; col++) {
            for (int row = 0; row < size; row++) {
                if (this.puzzle[row][col] != 0 && !isGiven(row, col)) {
                    for (int r2 = 0; r2 < size; r2++) {
                        if (row != r2 && this.puzzle[row][col] == this.puzzle[r2][col]) {
                            conflicts.add(new int[]{row, col});
                        }
                    }
                }
            }
        }
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                if (this.puzzle[row][col] != 0 && !isGiven(row, col)) {
                    for (int c2 = 0; c2 < size; c2++) {
                        if (col != c2 && this.puzzle[row][col] == this.puzzle[row][c2]) {
                            conflicts.add(new int[]{row, col});
                        }
                    }
                }
            }
        }
        return conflicts;
    }

    /**
     * Returns the level preset value for the current board size.
     */
    public int getDifficultyValue() {
        return penalties[size.intValue() == 9 ? 0 : 1];
    }

    public int getValue(int row, int col) {
        return puzzle[row][col];
    }

    /**
     * solutionBoard holds only the kept cells, so any non-zero there marks a given.
     */
    public boolean isGiven(int row, int col) {
        return solutionBoard[row][col] != 0;
    }

    public boolean isFull() {
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                if (puzzle[row][col] == 0) return false;
            }
        }
        return true;
    }

    /**
     * Pass i checks column i, row i and block i together; zeros are skipped, so a partly filled
     * board with no repeats counts as valid. HashSet.add returning false flags the second copy of
     * a digit.
     */
    public boolean isValid() {
        for (int i = 0; i < size; i++) {
            HashSet rowSet = new HashSet(9);
            for (int row = 0; row < size; row++) {
                int cellValue = puzzle[row][i];
                if (cellValue != 0 && !rowSet.add(cellValue)) return false;
            }
            HashSet colSet = new HashSet(9);
            for (int col = 0; col < size; col++) {
                int cellValue = puzzle[i][col];
                if (cellValue != 0 && !colSet.add(cellValue)) return false;
            }
            CellPosition origin = blockOrigin(i);
            HashSet blockSet = new HashSet(9);
            for (int row = origin.row; row <= origin.row + 2; row++) {
                for (int col = origin.col; col <= origin.col + 2; col++) {
                    int cellValue = puzzle[row][col];
                    if (cellValue != 0 && !blockSet.add(cellValue)) return false;
                }
            }
        }
        return true;
    }

    /**
     * Saves the current game state to SharedPreferences, only the first time it is called.
     */
    public synchronized void saveOnce() {
        // Synchronized, and saved is set before saving, so two calls can't both save and a later
        // call never retries.
        if (!saved) {
            saved = true;
            saveState();
        }
    }

    /**
     * Draws random digits until size distinct ones are collected, which yields them in random
     * order, then writes them row by row into the block's 3x3 cells, using the first nine.
     */
    public void fillBlock(int block) {
        CellPosition origin = blockOrigin(block);
        int startRow = origin.row;
        int startCol = origin.col;
        ArrayList options = new ArrayList();
        while (options.size() < size) {
            int candidate = randomInRange(1, size);
            if (!options.contains(candidate)) options.add(candidate);
        }
        Iterator it = options.iterator();
        for (int row = startRow; row <= startRow + 2; row++) {
            for (int col = startCol; col <= startCol + 2; col++) {
                int val = ((Integer) it.next()).intValue();
                puzzle[row][col] = val;
            }
        }
    }

    /**
     * Removes the note for digit num from cell (row, col), if present.
     */
    public void removeNote(int row, int col, int num) {
        // A digit outside the map gives a null list, which findEntry treats as no entry, so
        // nothing is removed.
        ArrayList noteList = (ArrayList) notes.get(Integer.valueOf(num));
        int[] entry = findEntry(noteList, row, col);
        if (entry != null) {
            noteList.remove(entry);
        }
    }

    /**
     * Puts the board back to its givens and drops undo history, notes, highlights, the shown
     * solution and the clock text; finalSolution and the settings fields stay as they are.
     */
    public void reset() {
        for (int row = 0; row < size; row++) {
            System.arraycopy(solutionBoard[row], 0, puzzle[row], 0, size);
        }
        undoStack.clear();
        clearNotes();
        highlights.clear();
        answer        = null;
        solutionShown = false;
        elapsedText   = "0:00:00";
    }

    // Backtracking solver; fills grid in place, scanning from (startRow, startCol)
    public boolean solveFrom(int[][] grid, int startRow, int startCol) {
        // Abort if step budget exhausted — keeps the search from running too long
        if (countingSteps) solverSteps++;
        // Each call counts one step, only while solve() has counting switched on; the 800001st
        // step makes this frame and, through the callers, every pending frame return false.
        if (solverSteps > 800000) return false;

        for (int row = startRow; row < size; row++) {
            int firstCol = (row == startRow) ? startCol : 0;
            for (int col = firstCol; col < size; col++) {
                if (solverSteps > 800000) return false;
                if (grid[row][col] != 0) continue;

                // Try each digit 1..size in this empty cell
                for (int digit = 1; digit <= size; digit++) {
                    // Reject if digit already in this column
                    boolean conflict = false;
                    for (int r = 0; r < size; r++) {
                        if (r != row && grid[r][col] == digit) { conflict = true; break; }
                    }
                    if (conflict) continue;

                    // Reject if digit already in this row
                    for (int c = 0; c < size; c++) {
                        if (c != col && grid[row][c] == digit) { conflict = true; break; }
                    }
                    if (conflict) continue;

                    // Reject if digit already in this block
                    int blockRow = (row / 3) * 3;
                    int blockCol = (col / 3) * 3;
                    for (int dr = 0; dr < 3; dr++) {
                        for (int dc = 0; dc < 3; dc++) {
                            // Cells sharing the row or column were checked above, so only the
                            // other four block cells are compared.
                            if ((blockRow + dr) != row && (blockCol + dc) != col
                                    && grid[blockRow + dr][blockCol + dc] == digit) {
                                conflict = true; break;
                            }
                        }
                        if (conflict) break;
                    }
                    if (conflict) continue;

                    // Digit is valid — place it and recurse
                    grid[row][col] = digit;
                    // Recursion restarts at this same cell, which is now filled and skipped, so
                    // earlier cells are not rescanned.
                    if (solveFrom(grid, row, col)) return true;
                    // Undoing each placement on failure means a false result leaves grid exactly
                    // as it came in.
                    grid[row][col] = 0; // backtrack
                }

                // The first empty cell had no fitting digit, so this branch fails without trying
                // later cells.
                return false; // no digit worked — backtrack further
            }
        }
        return true; // no empty cell found — solved
    }

    /**
     * Resets the budget and turns counting on only for this run, so a direct solveFrom call is not
     * counted. Returns true with grid filled in place, or false with grid unchanged when the start
     * can't be completed or 800000 steps pass.
     */
    public boolean solve(int[][] grid) {
        solverSteps   = 0;
        countingSteps = true;
        boolean result = solveFrom(grid, 0, 0);
        countingSteps = false;
        System.gc();
        return result;
    }
}
