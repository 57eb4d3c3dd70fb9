/*
 * A card that asks for the number of fixed start values. The upper half shows a text prompt ending
 * with the allowed range, and the lower half holds a StepperRow. The constructor lays out the
 * stepper, renders and fits the prompt bitmap, and works out its offset. onDraw paints the card
 * and then the prompt, and recycle frees the prompt bitmap. setZLevel pins the card at 80 and
 * gives the stepper the same level as its state.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import rc4812.android.classicSudoku.R;

import app.game.ColorPalette;
import app.sound.LayoutMath;
import app.util.ActivityHelper;
import app.widget.BitmapCardDrawable;
import sudoku.game.GameController;
import sudoku.view.StepperRow;

public final class StartValuePicker extends BitmapCardDrawable {
	public Bitmap bitmap;
	public float[] bitmapOffset;
	public final float contentHeight;
	public final float contentWidth;
	public final float halfHeight;
	public final float padding;
	public final StepperRow valueSlider;
	
	@Override
	public final void recycle() {
		super.recycle();
		synchronized (this) {
			if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	public final void onDraw(Canvas cv) {
		super.onDraw(cv);
		
		if (bitmap == null || bitmap.isRecycled() || bitmapOffset == null) return;
		
		synchronized (bitmap) {
			cv.drawBitmap(bitmap, bitmapOffset[0], bitmapOffset[1], null);
		}
	}

	@Override
	public final void setZLevel(int zLevel) {
		super.setZLevel(80);
		setState(80);
		valueSlider.setState(getZLevel());
	}
	
	public StartValuePicker(float X, float Y, float xSize, float ySize, int[] startValueRange, String message) {
		super(X, Y, xSize, ySize, null);

		final GameController gameController = GameController.getInstance();
		final ActivityHelper bitmapHelper = gameController.bitmapHelperAlt;
		// The range must have at least two entries; the prompt ends with text such as "[17..40]".
		String text = gameController.getStringOrDefault(R.string.valoresInicio, "Select number\nof fixed start values.\n").concat("[" + startValueRange[0] + ".." + startValueRange[1] + "]");
		// The text size is 9% of the smaller side, so a 300 by 200 card gives 18.
		float textSize = Math.min(ySize, xSize) * .09f;
		
		// The padding equals one border width and is removed on both sides, so contentWidth is the
		// bounds width minus two borders.
		padding = borderWidth;

		contentWidth  = (bounds[2] - bounds[0]) - padding * 2f;
		contentHeight = (bounds[3] - bounds[1]) - padding * 2f;

		// the stepper fills the lower half, the text is centered in the upper half
		float buttonYSize = halfHeight = (bounds[3] - bounds[1]) / 2f;
		// The stepper is positioned from X and Y rather than from bounds, and it starts halfway
		// down.
		valueSlider = new StepperRow(X + padding, Y + buttonYSize, contentWidth, buttonYSize, message);
		valueSlider.setZLevel(81);
		addChild(valueSlider);

		try {
			// The prompt is rendered into the whole content area, but it only has the upper half
			// to live in, hence the check below.
			bitmap = bitmapHelper.createTextBitmap(text, contentWidth, contentHeight, textSize, GameController.sansSerifTypeface, ColorPalette.textColor);
		} catch (Exception e) {
			bitmap = null;
		} finally {
			if (bitmap != null) {
				// too tall: scale down to the upper half, where it is centered
				if (bitmap.getHeight() > halfHeight) {
					// Keeps the aspect ratio while fitting halfHeight, e.g. 250 by 100 space
					// with a 200 high bitmap gives 125 by 100.
					float scaledWidth = (contentWidth * halfHeight) / bitmap.getHeight();
					bitmap = bitmapHelper.scaleBitmap(bitmap, scaledWidth, halfHeight, true);
				}
	
				bitmapOffset = new float[2];
				bitmapOffset[0] = LayoutMath.centeredPosition(bounds[2] - bounds[0], bitmap.getWidth(), 2.f, bounds[0]);
				// The prompt is centered vertically only within the upper half, so it never
				// overlaps the stepper.
				bitmapOffset[1] = LayoutMath.centeredPosition(halfHeight, bitmap.getHeight(), 2.f, bounds[1]);
			}
		}
		
		rebuildCache();
	}

}
