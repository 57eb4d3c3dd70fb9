/*
 * Runnable that clears the highlight on its stored cell when run, then removes itself from the
 * board's pending tasks.
 */
package app.game;

import sudoku.game.GameController;

public final class DelayedCellReveal implements Runnable
{
	public final HoldClueAction owner;
	public final int r;
	public final int c;

	public DelayedCellReveal(HoldClueAction o, int r, int c)
	{
		this.owner = o;
		this.r = r;
		this.c = c;
	}

	@Override
	public void run()
	{
		GameController controller = (GameController) owner.a;
		controller.setCellHighlight(r, c, false);
		((GameController) owner.a).panels.removeTask(this);
	}
}
