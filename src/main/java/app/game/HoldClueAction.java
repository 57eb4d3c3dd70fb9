/*
 * Places the solution digit into the selected cell after a long hold. Action 0 in e records the
 * sprite, resets the timer and registers for ticks. onTick sums the deltas, and once they pass 850
 * it fires once: it builds the solution, places the digit and checks that the solution did not
 * move. If it moved, the earlier value is put back and a message is queued. Actions 1 and 3
 * unregister, and show a hint message when the hold never fired and no cancel happened.
 */
package app.game;

import app.surface.TouchHandler;

import app.grid.Cell;
import app.surface.Sprite;
import app.surface.TickListener;
import keypad.NumberKey;
import rc4812.android.classicSudoku.R;
import sudoku.SudokuGame;
import sudoku.game.GameController;

/**
 * Handle the long click of a clue request.
 *
 */
public final class HoldClueAction extends TouchHandler implements TickListener
{

	public final SudokuGame game;
	public Sprite pressEvent;

	/**
	 * Set only by onCancel and never cleared afterwards, so after one cancel later short taps no
	 * longer show the hint message.
	 */
	public boolean cancelled;
	public boolean triggered;
	public float holdElapsed;
	public final HoldClueAction handler = this;

	public HoldClueAction()
	{
		super(4);
		this.game = SudokuGame.getInstance();
		this.cancelled = false;
	}

	@Override
	public void g()
	{
	}

	@Override
	public void onTick(long delta)
	{
		GameController controller = (GameController) a;
		if (!triggered)
		{
			holdElapsed += delta;
			// With ticks of 16 the sum reaches 848 after 53 ticks and 864 after 54, so the clue is
			// placed on the 54th tick.
			if (holdElapsed > 850)
			{
				triggered = true;
				holdElapsed = 0;
				controller.stopSound(7);
				Cell selCell = controller.selectedCell;
				int r = selCell.row;
				int c = selCell.column;
				SudokuGame game = this.game;
				game.buildSolution();
				// The current value is kept so the cell can be restored if the clue proves
				// unreliable.
				int p = game.getValue(r, c);
				// answer is preferred whenever it is non-null, and finalSolution is the fallback.
				int sol = game.answer != null ? game.answer[r][c] : game.finalSolution[r][c];
				controller.placeNumber(sol);
				// In an unfinished game the solution is rebuilt with the clue in place, so the
				// check below compares against the new result. In a finished game, peer
				// highlights, cell marks and the selected key's colors are reset instead.
				if (!controller.finished)
				{
					game.buildSolution();
				} else
				{
					controller.setPeerHighlight(r, c, false);
					Cell current = controller.selectedCell;
					current.marked = false;
					current.hinted = false;
					current.rebuildCache();
					NumberKey key = controller.panels.getPanelTeclado().selectedKey;
					if (key != null)
					{
						int color = ColorPalette.defaultKeyColor;
						key.fillPaint.setColor(color);
						key.textPaint.setColor(0xFF000000);
						key.rebuildCache();
					}
				}
				// the clue only counts when the solution is unchanged after placing it
				int r1 = selCell.row;
				boolean pistaGenerada = sol == (game.answer != null ? game.answer[r1][c] : game.finalSolution[r1][c]);
				if (!pistaGenerada)
				{
					controller.placeNumber(p);
					String msj = controller.getStringOrDefault(R.string.pistaNoGenerada,
							"Could not generate a reliable clue.\nEnter more values and try again.");
					controller.showMessageDelayed(
							17,
							msj);
				} else
				{
					if (selCell.hinted)
					{
						selCell.hinted = false;
						selCell.rebuildCache();
					}
					if (!controller.finished)
					{
						controller.setCellHighlight(r, c, true);
						// The cell highlight is switched off 1000 later by DelayedCellReveal.
						controller.panels.postDelayedTask(1000L, new DelayedCellReveal(this, r, c));
					}

					controller.updateInputMode();
					if (!controller.finished)
						controller.updateNumberPad();
					controller.updateNoteButton();
					controller.updateEraseEnabled();
					controller.panels.getPanelSelector().setButtonsEnabled(false);
					// pressEvent is the sprite recorded by the most recent action 0.
					pressEvent.onStop();
				}
				// The listener is removed on both outcomes, so one hold places at most one clue.
				controller.panels.removeListener(handler);
			}
		}
	}

	@Override
	public void e(int mode, Sprite s)
	{
		GameController controller = (GameController) a;
		switch (mode)
		{
			case 0:
				pressEvent = s;
				triggered = false;
				holdElapsed = 0;
				controller.panels.addListener(this);
				controller.dismissSnackbar();
				break;
			case 1:
			case 3:
				controller.panels.removeListener(this);
				// Releasing after the clue fired, or after a cancel, shows no message.
				if (!this.triggered && !this.cancelled)
					controller.showMessageDelayed(
							17,
							controller.getStringOrDefault(R.string.pistaLongPress,
									"Press and hold to generate a clue"));
				break;
		}
	}

	@Override
	public void onCancel()
	{
		cancelled = true;
		GameController controller = (GameController) a;
		controller.panels.removeListener(this);
	}

}
