/*
 * Builds the game selection menu as a card filled with image-and-label buttons laid out on a grid
 * of three columns by four rows. Each button gets an icon and a localized label, with an English
 * fallback if the string is missing. The buttons are added as children, so setZLevel can reach
 * them and recycle releases each one after the card itself. The grid has eleven buttons, so the
 * top-right cell stays empty.
 */
package app.menu;

import rc4812.android.classicSudoku.R;

import app.surface.Sprite;
import app.widget.BitmapCardDrawable;
import sudoku.game.GameController;
import sudoku.view.ImageTextButton;

public final class MainMenu extends BitmapCardDrawable {
	public final ImageTextButton mastermindButton;
	public final ImageTextButton classicMastermindButton;
	public final ImageTextButton masterThinkerButton;
	public final ImageTextButton logicThinkerButton;
	public final ImageTextButton minesweeperButton;
	public final ImageTextButton senkuButton;
	public final ImageTextButton lines98Button;
	public final ImageTextButton sudokuButton;
	public final ImageTextButton solitaireButton;
	public final ImageTextButton rubikButton;
	public final ImageTextButton classicSudokuButton;

	@Override
	public final void recycle() {
		super.recycle();
		if (mastermindButton != null) mastermindButton.recycle();
		if (logicThinkerButton != null) logicThinkerButton.recycle();
		if (classicMastermindButton != null) classicMastermindButton.recycle();
		if (masterThinkerButton != null) masterThinkerButton.recycle();
		if (minesweeperButton != null) minesweeperButton.recycle();
		if (senkuButton != null) senkuButton.recycle();
		if (lines98Button != null) lines98Button.recycle();
		if (sudokuButton != null) sudokuButton.recycle();
		if (solitaireButton != null) solitaireButton.recycle();
		if (rubikButton != null) rubikButton.recycle();
		if (classicSudokuButton != null) classicSudokuButton.recycle();
	}

	@Override
	public final void setZLevel(int zLevel) {
		// The requested level is ignored and the menu always sits at 60; each child button then
		// receives that level through setState.
		super.setZLevel(60);
		for (Sprite sprite : children) {
			sprite.setState(getZLevel());
		}
	}

	public MainMenu(float X, float Y, float xSize, float ySize) {
		super(X, Y, xSize, ySize, null);

		GameController gameController = GameController.getInstance();

		// 3 x 4 grid of buttons inside the margins
		float halfMargin = borderWidth / 2;
		// Button cells start half a border inside the bounds on every side. For example, X 0 with
		// bounds 0 to 300 and a border width of 12 gives x1 6, x2 294, and a cell width of 96.
		float x1 = X + bounds[0] + halfMargin;
		float y1 = Y + bounds[1] + halfMargin;
		float x2 = X + bounds[2] - halfMargin;
		float y2 = Y + bounds[3] - halfMargin;
		float w = (x2 - x1) / 3f;
		float h = (y2 - y1) / 4f;

		// The top row holds only two buttons, in the first and second columns.
		mastermindButton = new ImageTextButton(x1, y1, w, h, 67, R.drawable.icono_mastermind, gameController.getStringOrDefault(R.string.mastermind, "Mastermind"));
		addChild(mastermindButton);

        logicThinkerButton = new ImageTextButton(x1 + w, y1, w, h, 70, R.drawable.icono_logicthinker, gameController.getStringOrDefault(R.string.logicthinker, "LogicThinker (for USA)"));
        addChild(logicThinkerButton);

		// The second and third rows are full: each button is placed at x1, x1 + w, or x1 + w + w.
		minesweeperButton = new ImageTextButton(x1, y1 + h, w, h, 65, R.drawable.icono_mines, gameController.getStringOrDefault(R.string.buscaminas, "Minesweeper"));
		addChild(minesweeperButton);

		senkuButton = new ImageTextButton(x1 + w, y1 + h, w, h, 66, R.drawable.icono_senku, gameController.getStringOrDefault(R.string.senku, "Peg Solitaire"));
		addChild(senkuButton);

		lines98Button = new ImageTextButton(x1 + w + w, y1 + h, w, h, 62, R.drawable.icono_lines98, gameController.getStringOrDefault(R.string.lines98, "Bubble Lines 98"));
		addChild(lines98Button);

		sudokuButton = new ImageTextButton(x1, y1 + h + h, w, h, 61, R.drawable.icon_sudoku, gameController.getStringOrDefault(R.string.sudoku, "Sudoku"));
		addChild(sudokuButton);

		rubikButton = new ImageTextButton(x1 + w, y1 + h + h, w, h, 63, R.drawable.icono_rubik, gameController.getStringOrDefault(R.string.rubik, "Magic Puzzle"));
		addChild(rubikButton);

		solitaireButton = new ImageTextButton(x1 + w + w, y1 + h + h, w, h, 64, R.drawable.icono_solitario, gameController.getStringOrDefault(R.string.solitario, "Solitaire"));
		addChild(solitaireButton);

        // The bottom row starts at y1 + 3h, so its lower edge lands exactly on y2.
        classicMastermindButton = new ImageTextButton(x1, y1 + h + h + h, w, h, 69, R.drawable.icono_cl_mastermind, gameController.getStringOrDefault(R.string.classicmastermind, "Classic Mastermind"));
        addChild(classicMastermindButton);

        masterThinkerButton = new ImageTextButton(x1 + w, y1 + h + h + h, w, h, 71, R.drawable.icono_masterthinker, gameController.getStringOrDefault(R.string.masterthinker, "MasterThinker (for USA)"));
        addChild(masterThinkerButton);

		// This last cell uses the app's launcher icon and app name rather than a game icon.
		classicSudokuButton = new ImageTextButton(x1 + w + w, y1 + h + h + h, w, h, 68, R.drawable.ic_launcher, gameController.getStringOrDefault(R.string.app_name, "Classic Sudoku"));
		addChild(classicSudokuButton);

        rebuildCache();
	}

}
