/*
 * Builds a button sprite that puts a decoded, scaled icon in the top three quarters of its area
 * and splits the label into a first word and the remaining words, each fitted to its own text row
 * below the icon. The constructor computes resting positions for the icon and both text lines and
 * keeps separate copies of them. onStart shifts everything by half the press offset, onStop
 * restores the resting copies, and both rebuild the cache. Drawing requires a live icon, so after
 * recycle releases and nulls it, nothing is drawn, text included.
 */
package sudoku.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.surface.Sprite;
import sudoku.game.GameController;

/**
 * A button that renders an icon and a label on a transparent background.
 */
public final class ImageTextButton extends Sprite {

    /** Current button icon (recyclable). */
    public Bitmap icon;

    /** The location to display the icon. */
    public float iconX, iconY;

    /** The resting x location to display the icon. */
    public final float restIconX;

    /** The resting y location to display the icon. */
    public final float restIconY;

    /** Padding around the text, also the offset applied when pressed. */
    public final float pressOffset;

    /** Main text paint. */
    public final Paint labelPaint;

    /** Sub-text paint. */
    public Paint subLabelPaint;

    /** The main label text. */
    public String label = "";

    /** The sub-labels text next to the main labels text. */
    public String subLabel = "";

    /** top point of the labels. */
    public float labelTop;

    /** Label current position. */
    public float[] labelPos;

    /** Sub-label current position. */
    public float[] subLabelPos;

    /** Label resting position. */
    public float[] labelRestPos;

    /** Sub-label resting position. */
    public float[] subLabelRestPos;

    /**
     * Constructs a new image+text button.
     *
     * @param parentOriginX     left edge in parent-local pixels.
     * @param parentOriginY     top edge in parent-local pixels.
     * @param width             width in pixels.
     * @param height            height in pixels.
     * @param z                 z-level of the button.
     * @param mainDrawable      drawable resource for the main icon.
     * @param label             label text for the button.
     */
    public ImageTextButton(float parentOriginX, float parentOriginY,
                           float width, float height, int z,
                           int mainDrawable, String label) {

        super(parentOriginX, parentOriginY, width, height);

        this.label = "";
        this.subLabel = "";

        this.setZLevel(z);

        GameController gameController = GameController.getInstance();

        // The icon band takes 75% of the height, and the bottom 25% holds the two text rows.
        final float iconAreaHeight = height * 0.75f;

        // Example: width 200 and height 160 give iconAreaHeight 120 and iconSize min(200, 120) *
        // 0.8 = 96.
        final float iconSize =
                Math.min(width, iconAreaHeight) * 0.80f;

        // Scale the bitmap to icon size directly
        this.icon = gameController.bitmapHelper.decodeScaled(
                iconSize, iconSize, mainDrawable);

        // With the example above, the icon is centred at x (200 - 96) / 2 = 52 and y (120 - 96) /
        // 2 = 12 within the icon band.
        this.restIconX = (width - iconSize) * 0.5f;
        this.iconX = this.restIconX;

        this.restIconY = (iconAreaHeight - iconSize) * 0.5f;
        this.iconY = this.restIconY;

        // For width 200 this is 4 px, used both as the text margin and as the press shift.
        this.pressOffset = width * 0.02f;

        // This is the width left after a pressOffset margin on each side, 200 - 8 = 192 in the
        // example.
        float textWidth =
                (width - pressOffset * 2f);

        // The text band left under the icon, minus one pressOffset, is split into two equal rows:
        // ((160 - 120) - 4) * 0.5 = 18.
        float textHeight =
                ((height - iconAreaHeight) - (pressOffset)) * 0.5f;

        // "New Game Plus" becomes label "New" and subLabel "Game Plus". A label made only of
        // spaces splits into zero words, which leaves both texts empty.
        String[] words = label.split(" ");

        this.subLabel = "";
        this.label = "";

        if (words.length > 0) {
            this.label = words[0];

            for (int i = 1, size = words.length; i < size; i++) {
                this.subLabel = this.subLabel.concat(words[i]);

                if (i + 1 < size) {
                    this.subLabel = this.subLabel.concat(" ");
                }
            }
        }

        // The fitting loops start at 95% of the smaller text limit, 17.1 in the example.
        float mainTextSize = Math.min(
                textWidth, textHeight
        ) * 0.95f;

        // Configure label paint
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setDither(true);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.labelPaint.setColor(Color.WHITE);
        this.labelPaint.setTypeface(GameController.sansSerifTypeface);
        this.labelPaint.setTextSize(mainTextSize);

        Rect oldBounds = new Rect();

        if (!this.label.isEmpty()) {
            try {
                // The first text row begins where the icon band ends.
                this.labelTop = iconAreaHeight;

                boolean done;

                // The size drops by 1 px until the measured bounds fit the row. If any exception
                // is thrown, labelPos stays null, and drawing and pressing then skip the label.
                do {

                    this.labelPaint.getTextBounds(
                            this.label, 0, this.label.length(), oldBounds);

                    done = oldBounds.width() <= textWidth &&
                                    oldBounds.height() <= textHeight;

                    if (!done) {
                        mainTextSize -= 1.0f;
                        this.labelPaint.setTextSize(mainTextSize);
                    }

                } while (!done);

                float xOffset = this.labelPaint.measureText(this.label);

                this.labelPos = new float[2];

                // This baseline centres the glyph bounds in the row, with bounds.bottom lifting it
                // past descenders. For bounds height 12 and bottom 3, it is (12 + 18) / 2 - 3 +
                // 120 = 132.
                this.labelPos[1] = ((oldBounds.height() + textHeight) *
                                0.5f) - oldBounds.bottom + this.labelTop;

                // Horizontal centring uses the advance width from measureText rather than the
                // bounds width.
                this.labelPos[0] = (width - xOffset) * 0.5f;

                // The resting copy is a separate array, so press shifts to labelPos leave it
                // untouched and onStop can restore from it.
                this.labelRestPos = this.labelPos.clone();
            } catch (Exception ignore) {}
        }

        // Configure sub-label paint
        if (!this.subLabel.isEmpty()) {
            try {

                // The second row starts half a pressOffset plus one row height lower, at 120 + 2 +
                // 18 = 140 in the example.
                this.labelTop += (this.pressOffset * 0.5f) + textHeight;

                // The copy inherits the label's already reduced size, and mainTextSize carries on
                // from the same value, so the sub-label is never larger than a fitted label.
                this.subLabelPaint = new Paint(this.labelPaint);

                boolean done;

                do{

                    this.subLabelPaint.getTextBounds(
                            this.subLabel, 0, this.subLabel.length(), oldBounds);

                    done = oldBounds.width() <= textWidth &&
                                    oldBounds.height() <= textHeight;

                    if (!done) {
                        mainTextSize -= 1.0f;
                        this.subLabelPaint.setTextSize(mainTextSize);
                    }

                } while (!done);

                float xOffset = this.subLabelPaint.measureText(this.subLabel);

                this.subLabelPos = new float[2];

                this.subLabelPos[1] = ((textHeight + oldBounds.height()) *
                        0.5f) - oldBounds.bottom + this.labelTop;

                this.subLabelPos[0] = (width - xOffset) * 0.5f;

                this.subLabelRestPos = this.subLabelPos.clone();
            } catch (Exception ignore) {}
        }

        this.rebuildCache();
    }

    @Override
    public void recycle() {

        super.recycle();

        // Recycling and nulling happen together under this object's monitor, so the icon is never
        // left recycled but still referenced.
        synchronized (this) {
            if (this.icon != null) {
                if (!this.icon.isRecycled()) {
                    this.icon.recycle();
                }
            }

            this.icon = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (this.icon != null && !this.icon.isRecycled()) {

            synchronized (this.icon) {

                // Clearing to transparent lets whatever lies behind show through around the icon
                // and text.
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(this.icon, this.iconX, this.iconY, null);

                // The position arrays can be null when fitting threw, so both the text and its
                // position are checked.
                if (!this.label.isEmpty() && this.labelPos != null) {

                    canvas.drawText(
                            this.label, this.labelPos[0], this.labelPos[1], this.labelPaint
                    );
                }

                if (!this.subLabel.isEmpty() && this.subLabelPos != null) {

                    canvas.drawText(
                            this.subLabel, this.subLabelPos[0], this.subLabelPos[1], this.subLabelPaint
                    );
                }
            }
        }
    }

    @Override
    public void onStart() {

        // A press moves the icon and both text lines by half the pressOffset, 2 px in the example,
        // on each axis.
        this.iconX += this.pressOffset / 2.0f;
        this.iconY += this.pressOffset / 2.0f;

        if (this.labelPos != null) {
            this.labelPos[0] += (this.pressOffset / 2f);
            this.labelPos[1] += (this.pressOffset / 2f);
        }

        if (this.subLabelPos != null) {
            this.subLabelPos[0] += this.pressOffset / 2f;
            this.subLabelPos[1] += this.pressOffset / 2f;
        }

        this.rebuildCache();
    }

    @Override
    public void onStop() {

        // Positions are restored from the resting copies instead of subtracting the shift, so
        // repeated presses never accumulate drift.
        this.iconX = this.restIconX;
        this.iconY = this.restIconY;

        if (this.labelPos != null) {
            this.labelPos[0] = this.labelRestPos[0];
            this.labelPos[1] = this.labelRestPos[1];
        }

        if (this.subLabelPos != null) {
            this.subLabelPos[0] = this.subLabelRestPos[0];
            this.subLabelPos[1] = this.subLabelRestPos[1];
        }

        this.rebuildCache();
    }
}
