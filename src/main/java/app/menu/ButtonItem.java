/*
 * A card with an ID that ignores the requested z-level, always sits at 92, and passes that level
 * to each child sprite's state.
 */
package app.menu;

import app.surface.Sprite;
import app.widget.BitmapCardDrawable;

public final class ButtonItem extends BitmapCardDrawable {
	@Override
	public final void setZLevel(int zLevel) {
		super.setZLevel(92);
		for (Sprite sprite : children) {
			sprite.setState(getZLevel());
		}
	}
	
	public ButtonItem(float X, float Y, float xSize, float ySize, Integer ID) {
		super(X, Y, xSize, ySize, ID);
	}
}
