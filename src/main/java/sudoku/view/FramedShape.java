package sudoku.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.game.ColorPalette;
import app.surface.Sprite;
import app.util.ActivityHelper;
import sudoku.game.GameController;

/**
 * A rectangular frame with colour fill, stroke outline, and accent lines
 * along its top and left edges.
 */
public abstract class FramedShape extends Sprite {

    /** Stroke width for outlines and accent lines. */
    public final float borderWidth;

    /** Inset content area bounds: {@code [left, top, right, bottom]}. */
    public final float[] contentBounds;

    /** Helper for draw struts. */
    public final ActivityHelper divider;

    /** Current fill color. */
    public int fillColor;

    /** Current stroke color. */
    public int strokeColor;

    /** Current accent color. */
    public int accentColor;

    /** Paint for filled interior. */
    public final Paint fillPaint;

    /** Paint for the outline. */
    public final Paint strokePaint;

    /** Paint for accent lines. */
    public final Paint accentPaint;

    /** Inset rectangle for outline stroke. */
    public final float[] strokeRect;

    /** Top edge coordinates: {@code [x1, y1, x2, y2]}. */
    public final float[] topLine;

    /** Left edge coordinates: {@code [x1, y1, x2, y2]}. */
    public final float[] leftLine;

    /**
     * Constructs a new framed shape.
     *
     * @param x           left edge in pixels.
     * @param y           top edge in pixels.
     * @param width       width in pixels.
     * @param height      height in pixels.
     * @param borderWidth stroke width in pixels.
     */
    public FramedShape(float x, float y, float width, float height,
                       float borderWidth) {

        // Coordinates below are local to this sprite, so the frame spans 0..width by 0..height
        // regardless of x and y.
        super(x, y, width, height);

        this.borderWidth = borderWidth;

        this.divider = GameController.getInstance().bitmapHelperAlt;

        // Content area excludes one full border width on every side; for width 100, border 10 it
        // spans 10..90.
        this.contentBounds = new float[]{
                borderWidth, borderWidth,
                width - borderWidth, height - borderWidth
        };

        this.fillColor = ColorPalette.frameFill;
        this.strokeColor = ColorPalette.frameStroke;
        this.accentColor = ColorPalette.frameAccent;

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(this.fillColor);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(borderWidth);
        this.strokePaint.setColor(this.strokeColor);

        this.accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.accentPaint.setStyle(Paint.Style.FILL);
        this.accentPaint.setStrokeWidth(borderWidth);
        this.accentPaint.setColor(this.accentColor);

        // A stroke is centred on its path, so insetting by half the width keeps the whole outline
        // inside the bounds; border 10 gives a rectangle from 5 to width - 5.
        float inset = borderWidth / 2.0f;

        this.strokeRect = new float[]{
                inset, inset, width - inset, height - inset
        };

        this.topLine = new float[]{0.0f, 0.0f, width, 0.0f};
        this.leftLine = new float[]{0.0f, 0.0f, 0.0f, height};
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Fills the entire canvas, not just the content area, so the stroke and accents are drawn
        // on top of it.
        canvas.drawPaint(fillPaint);

        canvas.drawRect(
                strokeRect[0], strokeRect[1],
                strokeRect[2], strokeRect[3],
                strokePaint
        );

        // Horizontal accent along the top edge; its length is x2 - x1, i.e. the full width.
        divider.drawStrut(
                topLine[0], topLine[1],
                topLine[2] - topLine[0],
                accentPaint, canvas, true
        );

        // Vertical accent down the left edge; its length is y2 - y1, i.e. the full height.
        divider.drawStrut(
                leftLine[0], leftLine[1],
                leftLine[3] - leftLine[1],
                accentPaint, canvas, false
        );
    }

    @Override
    public void onStart() {
        // Pressing swaps stroke and accent colours on the paints only; the colour fields stay
        // unchanged so onStop can restore them.
        synchronized (this) {
            accentPaint.setColor(strokeColor);
            strokePaint.setColor(accentColor);
        }
    }

    @Override
    public void onStop() {
        // Restores the paints from the stored fields, undoing the swap made in onStart.
        synchronized (this) {
            accentPaint.setColor(accentColor);
            strokePaint.setColor(strokeColor);
        }
    }

    /**
     * Resets all colors to their palette defaults and rebuilds the cache.
     */
    public final void resetColors() {
        // Colours and cache are updated under one lock so a concurrent press toggle cannot
        // interleave.
        synchronized (this) {
            setColors(ColorPalette.frameFill,
                    ColorPalette.frameStroke, ColorPalette.frameAccent);

            rebuildCache();
        }
    }

    /**
     * Sets the fill, stroke, and accent colors.
     *
     * @param fill   the new fill color.
     * @param stroke the new stroke color.
     * @param accent the new accent color.
     */
    public void setColors(int fill, int stroke, int accent) {

        // Fields and paints are kept in step; onStop reads the fields to restore the paints.
        this.fillColor = fill;
        this.strokeColor = stroke;
        this.accentColor = accent;
        this.fillPaint.setColor(fill);
        this.strokePaint.setColor(stroke);
        this.accentPaint.setColor(accent);
    }
}
