/*
 * Draws three filled black dots over a framed shape. Their radius and positions are worked out
 * once in the constructor from the frame's content bounds. The middle dot sits at the centre, and
 * the other two sit at equal distances on either side of it along the longer inner side. Drawing
 * paints the frame first and then the dots, and starting or stopping rebuilds the cache.
 */
package app.clock;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import sudoku.view.FramedShape;

public final class ColonDots extends FramedShape {
	public ColonDots(float positionX, float positionY, float widthPx, float heightPx, float strokePx) {
		super(positionX, positionY, widthPx, heightPx, strokePx);
		
		this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.dotPaint.setStyle(Paint.Style.FILL);
		this.dotPaint.setColor(Color.BLACK);
		
		final float CIRCLE_RADIUS_SCALAR = 0.12F;
		
		int dotCount = MAX_DOT_COUNT;
		this.dotPositions = new float[dotCount][2];
		
		float innerWidth = super.contentBounds[2] - super.contentBounds[0];
		float innerHeight = super.contentBounds[3] - super.contentBounds[1];
		
		// For an inner area of 100 by 40, the radius is 40 × 0.12 = 4.8.
		this.dotRadius = Math.min(innerWidth, innerHeight)*CIRCLE_RADIUS_SCALAR;
		
		float centerX = (innerWidth/2f + super.contentBounds[0]);
		float centerY = (innerHeight/2f + super.contentBounds[1]);
		
		// In the same 100 by 40 example, the separation is 4.8/2 + 100/4 = 27.4, so the outer dots
		// sit 27.4 px left and right of the centre.
		float separationPx = this.dotRadius/2f + (Math.max(innerWidth, innerHeight)/4f);
		
		// middle dot in the centre, the outer two spread along the longer side
		this.dotPositions[1] = new float[] { centerX, centerY };
		// A width equal to the height counts as not wider, so square areas spread the dots
		// vertically.
		this.dotPositions[2] = new float[] { innerWidth > innerHeight ? centerX + separationPx : centerX, innerWidth > innerHeight ? centerY : centerY + separationPx };
		this.dotPositions[0] = new float[] { innerWidth > innerHeight ? centerX - separationPx : centerX, innerWidth > innerHeight ? centerY : centerY - separationPx };
		
		// The cache is rebuilt only after the paint, radius and positions have all been set.
		super.rebuildCache();
	}

	/* Fields */
	private final static int MAX_DOT_COUNT = 3;
	
	public final float[][] dotPositions;
	
	public final Paint dotPaint;
	
	public final float dotRadius;

	/* Methods */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every one of the MAX_DOT_COUNT slots is filled in the constructor, so the loop never
		// reads an empty entry.
		for (int r = 0; r < ColonDots.MAX_DOT_COUNT ; r++) canvas.drawCircle(this.dotPositions[r][0], this.dotPositions[r][1], this.dotRadius, this.dotPaint);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		super.rebuildCache();
		return;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		super.rebuildCache();
		return;
	}
	
}
