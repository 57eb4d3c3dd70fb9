/*
 * Circular close button sprite: a filled circle with two dark gray rings and a red X, hit-tested
 * as a true circle. onStart() switches to a pressed look by filling the inner ring and enlarging
 * the cross, and onStop() restores the constructor values; each change rebuilds the cache.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.surface.Sprite;
import app.game.ColorPalette;

public final class CloseIconDrawable extends Sprite {

    public final float radius;
    public final float centerX;
    public final float centerY;
    public final float borderWidth;
    public final Paint fillPaint;
    public final Paint borderPaint;
    public final Paint insideBorderPaint;
    public final Paint crossPaint;
    public float crossInset;

    public CloseIconDrawable(float cx, float cy, float radius) {
        // Bounds are the square around the circle, so (cx, cy) is its center.
        super(cx - radius, cy - radius, radius * 2f, (radius * 2f));
        setZLevel(-713);
        this.radius = radius;
        this.centerX = cx;
        this.centerY = cy;
        float scale = 0.1f;
        // Example radius 40: border 4, cross stroke 9, cross inset 22.
        borderWidth = scale * radius;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setColor(ColorPalette.buttonFill);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.DKGRAY);

        insideBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        insideBorderPaint.setStyle(Paint.Style.STROKE);
        insideBorderPaint.setStrokeWidth(borderWidth);
        insideBorderPaint.setDither(true);
        insideBorderPaint.setColor(Color.DKGRAY);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(borderWidth * 2.25f);
        crossPaint.setDither(true);
        crossPaint.setColor(Color.RED);
        crossInset = radius * 0.55f;
        rebuildCache();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Drawn in local coordinates around (radius, radius); for radius 40 and border 4 the outer
        // ring has radius 37 and the inner one 34.
        canvas.drawCircle(radius, radius, radius - 1 - (borderWidth / 2f), fillPaint);
        canvas.drawCircle(radius, radius, radius - 1 - (borderWidth / 2f), borderPaint);
        canvas.drawCircle(radius, radius, radius - 1 - (borderWidth / 2f) - (borderWidth / 2f) - 1, insideBorderPaint);

        // First diagonal of the cross
        canvas.drawLine(crossInset, crossInset, getWidth() - crossInset, getHeight() - crossInset, crossPaint);

        // Second diagonal (opposite corners)
        canvas.drawLine(crossInset, getHeight() - crossInset, getWidth() - crossInset, crossInset, crossPaint);
    }

    @Override
    public final synchronized boolean hitTest(float x, float y) {
        float distance = (float) Math.sqrt(
                Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)
        );
        return distance < radius && enabled.get() && visible.get();
    }

    @Override
    public final synchronized void onStart() {
        // fill the inner ring and draw a larger, thicker cross
        insideBorderPaint.setColor(fillPaint.getColor());
        // Subtracts rather than sets, so it relies on onStop() resetting the inset between
        // presses; radius 40 goes from 22 to 18 with a 14 px cross.
        crossInset -= borderWidth;
        crossPaint.setStrokeWidth(borderWidth * 3.5f);
        rebuildCache();
    }

    @Override
    public final synchronized void onStop() {
        insideBorderPaint.setColor(Color.DKGRAY);
        crossInset = radius * 0.55f;
        crossPaint.setStrokeWidth(borderWidth * 2.25f);
        rebuildCache();
    }
}
