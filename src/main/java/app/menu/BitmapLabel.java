/*
 * Shows a single line of text as a bitmap centered on a card. The constructor renders the text to
 * fit inside the card's border, shrinks it if it comes out too tall, and stores where to draw it.
 * onDraw paints the card and then the bitmap, and recycle frees the bitmap. If rendering fails,
 * bitmap and drawOffset stay null and only the card is drawn.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.sound.LayoutMath;
import app.util.ActivityHelper;
import app.widget.BitmapCardDrawable;
import sudoku.game.GameController;

public final class BitmapLabel extends BitmapCardDrawable {
	public Bitmap bitmap;
	public float[] drawOffset;
	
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
		
		// Both a failed render and a recycled label end up here, so the card is still drawn
		// without text.
		if (bitmap == null || bitmap.isRecycled() || drawOffset == null) return;
		
		synchronized (bitmap) {
			cv.drawBitmap(bitmap, drawOffset[0], drawOffset[1], null);
		}
	}
	
	public BitmapLabel(float X, float Y, float xSize, float ySize, String text, float textSize) {
		super(X, Y, xSize, ySize, null);
		
		final GameController gameController = GameController.getInstance();
		final ActivityHelper bitmapHelper = gameController.bitmapHelperAlt;
		// The usable area is the bounds span minus one border width in each direction.
		float tmpWidth  = (bounds[2] - bounds[0]) - borderWidth;
		float tmpHeight = (bounds[3] - bounds[1]) - borderWidth;
		
		try {
			bitmap = bitmapHelper.createTextBitmap(text, tmpWidth, tmpHeight, textSize, GameController.sansSerifTypeface, -1);
		} catch (Exception e) {
			// The finally block still runs, but it skips layout, so drawOffset stays null.
			bitmap = null;
		} finally {
			if (bitmap != null) {
				// too tall: scale down to the available height
				if (bitmap.getHeight() > tmpHeight) {
					// The new width is based on the available width rather than the bitmap's own
					// width. For example, 200 by 50 of space and a 100 high bitmap gives 100 by
					// 50.
					float scaledWidth = (tmpWidth * tmpHeight) / bitmap.getHeight();
					bitmap = bitmapHelper.scaleBitmap(bitmap, scaledWidth, tmpHeight, true);
				}
	
				drawOffset = new float[2];
				// The horizontal and vertical offsets are both centered within the full bounds
				// span, starting from bounds[0] and bounds[1].
				drawOffset[0] = LayoutMath.centeredPosition(bounds[2] - bounds[0], bitmap.getWidth(), 2.f, bounds[0]);
				drawOffset[1] = LayoutMath.centeredPosition(bounds[3] - bounds[1], bitmap.getHeight(), 2.f, bounds[1]);
			}
		}
		
		// This is called last, once the bitmap and offsets are settled.
		rebuildCache();
	}

}
