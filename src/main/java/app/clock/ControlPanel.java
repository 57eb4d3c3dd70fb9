/*
 * Lays out a clock control panel inside a rectangle given as left, top, right, bottom. Along one
 * axis, horizontal when clockVertical is true and vertical otherwise, it places colon dots, an LCD
 * clock, a "new" button and a reset button in that order, with padding between them, and adds each
 * one as a child. The panel draws nothing itself. recycle releases the reset button and removes
 * the clock from the controller's panel listeners, and refreshColors reapplies the palette colours
 * to all four children.
 */
package app.clock;

import android.graphics.Canvas;

import app.sound.LayoutMath;
import app.surface.Sprite;
import sudoku.game.GameController;
import sudoku.view.BitmapFrame;

import rc4812.android.classicSudoku.R;

public final class ControlPanel extends Sprite {
	public ControlPanel(float[] rect, boolean clockVertical) {
		super(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
		
		// Children get z levels 21 to 23, all above this panel's level of 20.
		super.setZLevel(20);
		
		GameController controller = GameController.getInstance();
		
		final float CLOCK_PADDING_LONG_FACTOR = 0.08F;
		final float CLOCK_LONG_FACTOR = 4.5F;
		
		float clockWidth, buttonSize, lcdPaddingLong;
		float clockHeight, lcdWidth, lcdHeight;
		
		float clockRemainderLong;
		
		float strokeWidth;
		
		// room left along the long side for the clock, beside the colon dots, two buttons and five gaps
		if (clockVertical) {
			// Example: a clockVertical rect of 0,0,500,100 gives padding 8, clockHeight 84,
			// lcdWidth 58.8 and remainder 500 − 168 − 40 − 58.8 = 233.2.
			lcdPaddingLong = CLOCK_PADDING_LONG_FACTOR * (rect[3] - rect[1]);
			clockHeight = (rect[3] - rect[1]) - lcdPaddingLong*2F;
			lcdWidth = 0.7F * clockHeight;
			lcdHeight = clockHeight;
			// The remainder is what is left after two clock-sized squares (the buttons), five
			// paddings and the dots' width.
			clockRemainderLong = (rect[2] - rect[0]) - clockHeight*2F - 5F*lcdPaddingLong - lcdWidth;
			strokeWidth = 0.055F * clockHeight;
			// The clock is capped at 4.5 times its cross size. In the example, min(378, 233.2)
			// gives 233.2, so the pieces plus five gaps fill exactly 500.
			clockWidth = CLOCK_LONG_FACTOR * clockHeight > clockRemainderLong ? clockRemainderLong : CLOCK_LONG_FACTOR * clockHeight;
			buttonSize = clockHeight;
		} else {
			lcdPaddingLong = CLOCK_PADDING_LONG_FACTOR * (rect[2] - rect[0]);
			clockWidth = (rect[2] - rect[0]) - lcdPaddingLong*2F;
			lcdWidth = clockWidth;
			lcdHeight = 0.7F * clockWidth;
			// The horizontal-row branch mirrors this, with each width and height swapped.
			clockRemainderLong = (rect[3] - rect[1]) - clockWidth*2F - 5F*lcdPaddingLong - lcdHeight;
			strokeWidth = 0.055F * clockWidth;
			clockHeight = CLOCK_LONG_FACTOR * clockWidth > clockRemainderLong ? clockRemainderLong : CLOCK_LONG_FACTOR * clockWidth;
			buttonSize = clockWidth;
		}
		
		float x1 = rect[0] + lcdPaddingLong;
		float y1 = rect[1] + lcdPaddingLong;
		
		this.colonDots = new ColonDots(x1, y1, lcdWidth, lcdHeight, strokeWidth);
		// The state is taken from this panel's z level (20), not from the child's own level.
		this.colonDots.setState(super.getZLevel());
		this.colonDots.setZLevel(23);
		super.addChild(this.colonDots);
		
		// the clock is centred in its remaining space
		float clockX = x1;
		float clockY = y1;
		
		if (clockVertical) {
			// The cursor moves past the dots and one padding before the clock slot begins.
			x1 += lcdWidth + lcdPaddingLong;
			clockX = LayoutMath.centered(clockRemainderLong, clockWidth, 2F, x1);
		} else {
			y1 += lcdHeight + lcdPaddingLong;
			clockY = LayoutMath.centered(clockRemainderLong, clockHeight, 2F, y1);
		}
		
		this.lcdDisplay = new LcdClock(clockX, clockY, clockWidth, clockHeight, strokeWidth);
		
		super.addChild(this.lcdDisplay);
		
		// The cursor advances by the whole remainder rather than the clock's size, so the buttons
		// land in the same place whether or not the clock was capped.
		if(clockVertical) x1 += clockRemainderLong + lcdPaddingLong;
		else y1 += clockRemainderLong + lcdPaddingLong;
		
		this.newButton = new BitmapFrame(x1, y1, buttonSize, buttonSize, strokeWidth);
		// The bitmap is loaded at the frame's size2 square, and the cache is rebuilt only after
		// the bitmap is assigned, so the icon is included.
		this.newButton.bitmap = controller.bitmapHelper.loadBitmap(newButton.size2, newButton.size2, R.drawable.icon_new);
		this.newButton.rebuildCache();
		this.newButton.setState(super.getZLevel());
		this.newButton.setZLevel(22);
		super.addChild(this.newButton);
		
		if(clockVertical) x1 += buttonSize + lcdPaddingLong;
		else y1 += buttonSize + lcdPaddingLong;
		
		this.resetButton = new BitmapFrame(x1, y1, buttonSize, buttonSize, strokeWidth);
		this.resetButton.bitmap = controller.bitmapHelper.loadBitmap(resetButton.size2, resetButton.size2, R.drawable.reset);
		this.resetButton.rebuildCache();
		this.resetButton.setState(super.getZLevel());
		this.resetButton.setZLevel(21);
		super.addChild(this.resetButton);
		
		return;
	}
	
	/* Fields */
	public final ColonDots colonDots;
	public final BitmapFrame resetButton;
	public final BitmapFrame newButton;
	public final LcdClock lcdDisplay;
	
	/* Methods */
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is painted here; the visible content comes entirely from the children.
		return;
	}
	
	@Override
	public void recycle() {
		super.recycle();
		if(this.resetButton != null) this.resetButton.recycle();
		// Any exception from removing the listener is swallowed, so recycle always finishes.
		try { GameController.getInstance().panels.removeListener(lcdDisplay); } catch (Exception ex) {}
		return;
	}
	
	/**
	 * These calls pick up the current palette values; the clock does this through its own locked
	 * updateColors.
	 */
	public void refreshColors() {
		this.colonDots.resetColors();
		this.lcdDisplay.updateColors();
		this.resetButton.resetColors();
		this.newButton.resetColors();
		return;
	}

}
