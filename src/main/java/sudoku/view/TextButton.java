package sudoku.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import sudoku.game.GameController;

/**
 * A framed button that draws auto-sized, centered text.
 *
 * <p>Press-state paint changes are guarded by {@link #paint}'s monitor.</p>
 */
public final class TextButton extends FramedShape {

    /** The text to render. */
    public String text = "";

    /** Text paint. */
    public final Paint paint;

    /** The base text size. */
    public final float baseTextSize;

    /**
     * The resting text position and the current text size.
     */
    public float restY, textSize, restX;

    /**
     * The text position.
     */
    public float[] textPos;

    /** The maximum text width. */
    public final int maxWidth;

    /** The maximum text height. */
    public final int maxHeight;

    /**
     * Constructs a new text button.
     *
     * @param parentOriginX     left edge in pixels.
     * @param parentOriginY     top edge in pixels.
     * @param width             width in pixels.
     * @param height            height in pixels.
     * @param text              initial text.
     * @param textSize          text size in pixels.
     */
    public TextButton(float parentOriginX, float parentOriginY,
                      float width, float height,
                      String text, float textSize) {

        // Border is 10% of the shorter side.
        super(parentOriginX, parentOriginY, width, height,
                Math.min(width, height) * 0.1f);

        this.text = text != null ? text : "";
        this.textSize = textSize;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setDither(true);
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.setColor(Color.BLACK);
        this.paint.setTypeface(GameController.sansSerifTypeface);

        this.maxWidth = (int) (this.getWidth() - this.borderWidth * 2f);
        this.maxHeight = (int) (this.getHeight() - this.borderWidth * 2f);

        if (this.textSize <= 0f ||
                this.textSize > this.maxWidth ||
                this.textSize > this.maxHeight) {

            this.textSize = Math.min(this.maxWidth, this.maxHeight);
        }

        // Saved after clamping so each setText refits from the same starting size.
        this.baseTextSize = this.textSize;

        this.setText(this.text);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (this.text != null && !this.text.isEmpty()) {
            canvas.drawText(
                    this.text, this.textPos[0], this.textPos[1], this.paint);
        }
    }

    @Override
    public final void onStart() {

        super.onStart();

        synchronized (this.paint) {
            this.paint.setTextSize(this.textSize * 0.95f);
            this.paint.setColor(Color.DKGRAY);
        }

        // Shift accumulates; onStop resets to the rest positions rather than subtracting.
        this.textPos[0] += this.borderWidth / 2.0f;
        this.textPos[1] += this.borderWidth / 2.0f;

        this.rebuildCache();
    }

    @Override
    public final void onStop() {

        super.onStop();

        synchronized (this.paint) {
            this.paint.setTextSize(this.textSize);
            this.paint.setColor(Color.BLACK);
        }

        this.textPos[0] = this.restX;
        this.textPos[1] = this.restY;

        this.rebuildCache();
    }

    @Override
    public final void setColors(int fill, int stroke, int accent) {

        super.setColors(fill, stroke, accent);

        this.rebuildCache();
    }

    /**
     * Sets the button's text, refits its size and invalidates the cached bitmap.
     *
     * @param text the new text.
     */
    public void setText(String text) {

        this.text = text;

        Rect bounds = new Rect();

        // Refitting starts from the base size so longer text can shrink and shorter text can grow
        // back.
        this.textSize = this.baseTextSize;
        this.paint.setTextSize(this.textSize);

        boolean done;

        do {
            this.paint.getTextBounds(
                    this.text, 0,
                    this.text.length(),
                    bounds);

            // Fit is strict and uses 99% of the box, leaving a small margin; this is tighter than
            // the other text fits.
            done = bounds.width() < this.maxWidth * 0.99f &&
                            bounds.height() < this.maxHeight * 0.99f;

            if (!done) {
                this.paint.setTextSize(this.textSize -= 1f);
            }

        } while (!done);

        float xOffset = this.paint.measureText(
                this.text);

        this.restY = ((this.getHeight() + bounds.height()) / 2f - bounds.bottom);
        this.restX = (this.getWidth() - xOffset) / 2f;

        // A new array each time; onStart and onStop write into this array.
        this.textPos = new float[]{this.restX, this.restY};

        this.rebuildCache();
    }
}
