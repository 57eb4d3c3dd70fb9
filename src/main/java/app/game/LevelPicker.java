/*
 * Runs a dialog that lets the player step the difficulty through the range in limitTable[0] and
 * start a new puzzle at the chosen value. The constructor copies the model's current difficulty
 * into startLevel and currentLevel and registers itself in activeInstance. e dispatches on the
 * sender's z-level to open the dialog, step the value, confirm or close, and g removes the dialog
 * and clears activeInstance. applyLevel stores the level for the current board size, regenerates
 * and resets the puzzle, then resets the controller and shows an interstitial.
 */
package app.game;

import app.surface.TouchHandler;

import app.game.ui.GameView;
import app.menu.StartValuePicker;
import app.surface.Sprite;
import sudoku.SudokuGame;
import sudoku.game.GameController;

import rc4812.android.classicSudoku.R;

public final class LevelPicker extends TouchHandler {

	/**
	 * The last constructed picker, cleared by g.
	 */
	public static LevelPicker activeInstance;

	public final GameView board;
	public StartValuePicker dialog;

	public final int startLevel;
	public int currentLevel;
	/**
	 * Index 0 is the lowest and index 1 the highest level the steppers allow, both inclusive.
	 */
	public final int[] levelRange;

	public LevelPicker() {
		super(4);
		this.board = ((GameController) a).panels;
		this.startLevel = SudokuGame.getInstance().getDifficultyValue();
		this.currentLevel = this.startLevel;
		this.levelRange = SudokuGame.limitTable[0];
		activeInstance = this;
	}

	@Override
	public final void e(int eventType, Sprite sender) {
		int event = sender.getZLevel();

		if (event == 37) {
			GameController controller = (GameController) this.a;
			float[] bounds = this.board.getAreaUtilTablero();
			// The dialog is 0.9 by 0.6 of the area width and centered; e.g. left 0, width 1000
			// gives 900 by 600 at x 50.
			float dialogWidth = (bounds[2] - bounds[0]) * 0.9F;
			float dialogHeight = (bounds[2] - bounds[0]) * 0.6F;
			float dialogX = (bounds[0] + (bounds[2] - bounds[0]) / 2) - dialogWidth / 2;
			float dialogY = (bounds[1] + (bounds[3] - bounds[1]) / 2) - dialogHeight / 2;
			this.dialog = new StartValuePicker(dialogX, dialogY, dialogWidth, dialogHeight,
					levelRange, this.levelLabel(this.currentLevel));
			// The dialog uses z-level 80 and is added at layer 7 while the engine is stopped.
			dialog.setZLevel(80);
			this.board.pauseRender();
			try {
				GameController.stopGameEngine();
				int layer = GameView.INITIAL_STATE;
				this.board.addSpriteAt(7, dialog);
			} finally {
				this.board.resumeRender();
				controller.pauseAd();
			}
			return;
		}

		if (event == -713) {
			g();
			// Closing with -713 applies only a changed level, while 84 below always applies, so
			// confirming an unchanged level still starts a fresh puzzle.
			if (this.currentLevel != this.startLevel) {
				applyLevel(this.currentLevel);
			}
			return;
		}

		if (event == 84) {
			g();
			applyLevel(this.currentLevel);
			return;
		}

		if (event == 82) {
			// 82 steps up to levelRange[1] and 83 down to levelRange[0]; at a bound the tap does
			// nothing. Both rely on the dialog made by event 37.
			if (this.currentLevel < this.levelRange[1]) {
				this.currentLevel++;
				this.dialog.valueSlider.valueButton.setText(this.levelLabel(this.currentLevel));
			}
			return;
		}

		if (event == 83) {
			if (this.currentLevel > this.levelRange[0]) {
				this.currentLevel--;
				this.dialog.valueSlider.valueButton.setText(this.levelLabel(this.currentLevel));
			}
			return;
		}
	}

	@Override
	public final void g() {
		synchronized(this) {
			if (this.dialog != null) {
				this.dialog.hidden.set(true);
				((GameController) this.a).panels.removeSprite(this.dialog);
				this.dialog.recycle();
				this.dialog = null;
				((GameController) this.a).dismissBanner();
			}

			activeInstance = null;
		}
	}

	private void applyLevel(int newLevel) {
		GameController controller = GameController.getInstance();
		SudokuGame data = SudokuGame.getInstance();
		// Slot 0 is used for 9-size boards, slot 1 for any other size.
		int activeIndex = data.size != 9 ? 1 : 0;
		data.penalties[activeIndex] = newLevel;
		data.generatePuzzle(newLevel);
		data.reset();
		controller.resetGame();
		controller.showInterstitial();
	}

	/**
	 * The digits come from level but the preset name is chosen from currentLevel; every call here
	 * passes currentLevel. A level equal to no preset yields only its digits, one equal to
	 * easyLimits[0] its digits and the Initiation string in parentheses.
	 */
	public final String levelLabel(int level) {
		GameController activity = (GameController) this.a;
		String number = Integer.toString(level);
		String label = "";
		if (this.currentLevel == SudokuGame.easyLimits[0]) {
			label = activity.getStringOrDefault(R.string.iniciacion, "Initiation");
		} else if (this.currentLevel == SudokuGame.mediumLimits[0]) {
			label = activity.getStringOrDefault(R.string.principiante, "Beginner");
		} else if (this.currentLevel == SudokuGame.hardLimits[0]) {
			label = activity.getStringOrDefault(R.string.Intermedio, "Intermediate");
		} else if (this.currentLevel == SudokuGame.expertLimits[0]) {
			label = activity.getStringOrDefault(R.string.Avanzado, "Advanced");
		} else if (this.currentLevel == SudokuGame.masterLimits[0]) {
			label = activity.getStringOrDefault(R.string.experto, "Expert");
		}
		return !label.isEmpty() ? number.concat(" (" + label + ")") : number;
	}
}
