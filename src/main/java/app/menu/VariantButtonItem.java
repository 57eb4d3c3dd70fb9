/*
 * A card with an ID whose z-level handling depends on variant: variant 1 pins both itself and its
 * target button at 90, while any other variant keeps the requested level.
 */
package app.menu;

import app.widget.BitmapCardDrawable;
import sudoku.view.TextButton;

public final class VariantButtonItem extends BitmapCardDrawable {
	public Object target;
	public final int variant;
	@Override
	public void setZLevel(int zLevel) {
		switch (variant) {
			case 1:
				// fixed z-level, also applied to the target button
				super.setZLevel(90);
				setState(90);
				((TextButton)target).setState(90);
				break;
			default:
				super.setZLevel(zLevel);
		}
	}
	
	public VariantButtonItem(float X, float Y, float xSize, float ySize, Integer ID, int variant) {
		super(X, Y, xSize, ySize, ID);
		this.variant = variant;
	}
}
