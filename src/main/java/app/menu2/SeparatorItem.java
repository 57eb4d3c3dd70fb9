/*
 * Draws a divider as two adjacent parallel lines, one white and one accent-coloured, on a black
 * cell, either horizontally or vertically through the cell's centre; the sprite starts hidden.
 */
package app.menu2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.game.ColorPalette;
import app.surface.Sprite;

public final class SeparatorItem extends Sprite {

    public final Paint fillPaint, strokePaint;
    public final float[] secondLine;
    public final float[] firstLine;

    public SeparatorItem(float x, float y, float width, float height, float stroke, boolean isHorizontal) {
        super(x, y, width, height);
        setVisible(false);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(stroke);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeWidth(stroke);
        strokePaint.setDither(true);
        strokePaint.setColor(ColorPalette.accentColor);

        if (isHorizontal) {
            // The lines sit half a stroke either side of the centre, so they touch without
            // overlapping: height 12 and stroke 6 put them at y 9 and 3, covering 0 to 12 between
            // them.
            final float mid = height / 2f, halfStroke = stroke / 2f;
            firstLine = new float[]{
                    0f, mid + halfStroke, width, mid + halfStroke
            };
            secondLine = new float[]{
                    0f, mid - halfStroke, width, mid - halfStroke
            };
        } else {
            // The same layout along the x axis, for a vertical divider.
            final float mid = width / 2f, halfStroke = stroke / 2f;
            firstLine = new float[]{
                    mid + halfStroke, 0f, mid + halfStroke, height
            };
            secondLine = new float[]{
                    mid - halfStroke, 0f, mid - halfStroke, height
            };
        }

        rebuildCache();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // drawLine uses each paint's stroke width even though the style is FILL.
        canvas.drawColor(Color.BLACK);
        canvas.drawLine(firstLine[0], firstLine[1], firstLine[2], firstLine[3], fillPaint);
        canvas.drawLine(secondLine[0], secondLine[1], secondLine[2], secondLine[3], strokePaint);
    }
}
