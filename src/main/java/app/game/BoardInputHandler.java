/*
 * Handles touches in one of two roles, chosen by mode. In mode 0 it maps the sender's z-level to a
 * new-game or difficulty action, and in any other mode it undoes the last move from the model's
 * undo stack. Both paths use the model singleton and the controller held in the inherited field a,
 * cast to GameController. A difficulty change stores the chosen value in the model's penalties
 * slot for the current board size, regenerates and resets the puzzle, then resets the controller
 * and shows an interstitial. Option 37 is handed on to a new LevelPicker.
 */
package app.game;

import app.surface.TouchHandler;

import java.util.Stack;

import app.grid.Cell;
import app.surface.Sprite;
import sudoku.IntTriple;
import sudoku.SudokuGame;
import sudoku.game.GameController;

public final class BoardInputHandler extends TouchHandler {

	public final SudokuGame model;
	public final int mode;

	public BoardInputHandler(int mode) {
		super(4);
		this.mode = mode;
		// Both branches assign the same singleton, so the mode only changes how e dispatches.
		switch (mode) {
			case 1:
				this.model = SudokuGame.getInstance();
				return;
			default:
				this.model = SudokuGame.getInstance();
		}
	}

	@Override
	public final void e(int eventType, Sprite sender) {
		switch (this.mode) {
			case 0: {
				GameController controller = (GameController) this.a;
				int event = sender.getZLevel();
				SudokuGame game = this.model;
				// 37 stays the current option when the difficulty equals none of the five preset
				// limits, so then no preset tap is ignored.
				int currentOption = 37;
				if (event != 37) {
					int level = game.getDifficultyValue();
					if (level == SudokuGame.easyLimits[0]) {
						currentOption = 32;
					} else if (level == SudokuGame.mediumLimits[0]) {
						currentOption = 33;
					} else if (level == SudokuGame.hardLimits[0]) {
						currentOption = 34;
					} else if (level == SudokuGame.expertLimits[0]) {
						currentOption = 35;
					} else if (level == SudokuGame.masterLimits[0]) {
						currentOption = 36;
					}

					// Choosing the current level again does nothing while a game is running
					if (event == currentOption && !controller.finished) {
						// Once the game is finished, picking the same level again does start a new
						// puzzle.
						return;
					}
				}

				switch (event) {
					case 31:
						// Regenerates at the current difficulty without writing penalties, unlike
						// the preset cases.
						game.generatePuzzle(game.getDifficultyValue());
						game.reset();
						controller.resetGame();
						controller.showInterstitial();
						break;
					case 32:
						this.applyValue(SudokuGame.easyLimits[0]);
						break;
					case 33:
						this.applyValue(SudokuGame.mediumLimits[0]);
						break;
					case 34:
						this.applyValue(SudokuGame.hardLimits[0]);
						break;
					case 35:
						this.applyValue(SudokuGame.expertLimits[0]);
						break;
					case 36:
						this.applyValue(SudokuGame.masterLimits[0]);
						break;
					case 37:
						// The new picker gets the same sender, so its z-level 37 branch opens the
						// level dialog.
						LevelPicker levelPicker = new LevelPicker();
						levelPicker.e(eventType, sender);
						break;
					default:
						break;
				}
				return;
			}
			default: {
				// Undo the last move
				GameController controller = (GameController) this.a;
				SudokuGame game = this.model;
				Stack undoStack = game.undoStack;
				// Only event types 1 and 3 undo; the inner empty check repeats this one, so move
				// is never null on this path.
				if (!undoStack.isEmpty() && (eventType == 1 || eventType == 3)) {
					IntTriple previous = null;
					IntTriple move;
					if (undoStack.isEmpty()) {
						move = null;
					} else {
						move = (IntTriple) undoStack.pop();
					}

					if (move != null) {
						int value = move.value;
						int row = move.row;
						int col = move.col;
						SudokuGame current = controller.game;
						// The popped value is written straight back, restoring the cell's earlier
						// content; a nonzero value that fills the grid shows the result scene.
						current.puzzle[row][col] = value;
						if (value != 0 && current.isFull()) {
							new ResultScene().showResult();
						}

						SudokuGame updated = controller.game;
						int[] pair = updated.findPair(row, col);
						if (pair != null) {
							// Any highlight pair found for this cell is dropped so it is not
							// redrawn.
							updated.highlights.remove(pair);
						}

						Cell cell = controller.panels.getPanelTablero().getCell(row, col);
						// The mark is cleared and the cache rebuilt before refreshCell, so the
						// redrawn cell shows no mark.
						cell.marked = false;
						cell.rebuildCache();
						controller.refreshCell(row, col);
						if (!undoStack.isEmpty()) {
							previous = (IntTriple) undoStack.lastElement();
						}

						// When the undo emptied a cell and moves remain, selection jumps to the
						// next move's cell; e.g. undoing a placement at (2,5) with (7,1) on top
						// selects (7,1).
						if (previous != null && value == 0) {
							row = previous.row;
							col = previous.col;
						}

						controller.selectCell(row, col);
						controller.updateEraseEnabled();
						controller.updateEraseButton();
					}

					// The undo button is turned off once the last move has been undone.
					if (undoStack.isEmpty()) {
						controller.panels.getPanelSelector().undoButton.setActive(false);
					}
				}
				return;
			}
		}
	}

	@Override
	public final void g() {
		int currentMode = this.mode;
	}

	private void releaseUnused() {
	}

	private void releaseIdle() {
	}

	public void applyValue(int newValue) {
		GameController controller = (GameController) this.a;
		SudokuGame game = this.model;
		// Slot 0 holds the value for 9-size boards, slot 1 for any other size.
		game.penalties[game.size == 9 ? 0 : 1] = newValue;
		game.generatePuzzle(newValue);
		game.reset();
		controller.resetGame();
		controller.showInterstitial();
	}
}
