package sudoku.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.surface.Sprite;
import sudoku.game.GameController;

/**
 * A text sprite drawn centered (or aligned) on a transparent background.
 *
 * <p>Press-state changes are guarded by {@link #paint}'s monitor.</p>
 */
public final class TextLabel extends Sprite {

    /** Text paint. */
    public final Paint paint;

    /** The text to draw. */
    public String text = "";

    /** Text x position. */
    public final float textX;

    /** Text y position (baseline). */
    public float baselineY;

    /** Text position. */
    public final float[] textPos;

    /**
     * The currently shown text size.
     */
    public float textSize;

    /**
     * The text color.
     */
    public final int textColor;

    /** Maximum text width for auto-sizing. */
    public final int maxWidth;

    /** Maximum text height for auto-sizing. */
    public final int maxHeight;

    /**
     * Constructs a new text label with transparent background.
     *
     * @param parentOriginX left edge in parent-local pixels.
     * @param parentOriginY top edge in parent-local pixels.
     * @param width         width in pixels.
     * @param height        height in pixels.
     * @param text          initial text (null becomes empty).
     * @param textSize      text size in pixels (0 for auto).
     * @param align         text alignment.
     * @param color         text color.
     */
    public TextLabel(float parentOriginX, float parentOriginY,
                     float width, float height,
                     String text, float textSize,
                     int align, int color) {

        super(parentOriginX, parentOriginY, width, height);

        this.text = "";
        // Hidden on construction; callers must make it visible.
        this.setVisible(false);

        this.text = text != null ? text : "";
        this.textSize = textSize;
        this.textColor = color;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setDither(true);
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.setColor(color);
        this.paint.setTypeface(GameController.sansSerifTypeface);

        this.maxWidth = (int) (this.getWidth() - (0f));
        this.maxHeight = (int) (this.getHeight() - (0f));

        // Zero, negative, or larger-than-box sizes fall back to the smaller box dimension.
        if (textSize <= 0f ||
                textSize > this.maxWidth || textSize > this.maxHeight) {

            this.textSize = Math.min(this.maxWidth, this.maxHeight);
        }

        this.paint.setTextSize(this.textSize);

        boolean done;
        Rect oldBounds = new Rect();

        try {
            // Shrinks 1px at a time until the text bounds fit the box.
            do {
                this.paint.getTextBounds(
                        this.text, 0, this.text.length(), oldBounds);

                done = oldBounds.width() <= this.maxWidth &&
                        oldBounds.height() <= this.maxHeight;

                if (!done) {
                    this.paint.setTextSize(this.textSize -= 1f);
                }

            } while (!done);
        } catch (Exception ignore) {}

        // Centres the glyph bounds vertically; subtracting bounds.bottom converts the centred box
        // to a baseline.
        this.baselineY = ((this.getHeight() + oldBounds.height()) *
                0.5f) - oldBounds.bottom;

        float xOffset = this.paint.measureText(
                this.text);

        // Align 0 is left, 2 is right, 3 is centred horizontally on the bottom edge, and anything
        // else is centred.
        if (align == 0) {
            this.textX = 0;
        } else if (align == 2) {
            this.textX = this.getWidth() - xOffset - 0;
        } else if (align == 3) {
            this.textX = (this.getWidth() - xOffset) * 0.5f;
            this.baselineY = this.getHeight() - oldBounds.bottom - 0f;
        } else {
            this.textX = (this.getWidth() - xOffset) * 0.5f;
        }

        this.textPos = new float[]{this.textX, this.baselineY};

        this.rebuildCache();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawText(
                this.text, this.textPos[0], this.textPos[1], this.paint);
    }

    @Override
    public void onStart() {

        // Press state only changes size and colour; the position stays fixed.
        synchronized (this.paint) {
            this.paint.setTextSize(this.textSize * 0.9f);
            this.paint.setColor(Color.DKGRAY);
        }
    }

    @Override
    public void onStop() {
        synchronized (this.paint) {
            this.paint.setTextSize(this.textSize);
            this.paint.setColor(this.textColor);
        }
    }
}
