package sudoku.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A framed shape that displays a centered bitmap image inside its
 * frame.
 */
public final class BitmapFrame extends FramedShape {

    /** Pre-computed top-left x for bitmap placement. */
    public float x;

    /** Pre-computed top-left y for bitmap placement. */
    public float y;

    /** The square dimension to display content. */
    public final float size2;

    /** Resting x position of the bitmap. */
    public final float restX;

    /** Resting y position of the bitmap. */
    public final float restY;

    /** The bitmap to display inside the frame. */
    public Bitmap bitmap;

    /**
     * Constructs a new bitmap frame.
     *
     * @param x               left edge in pixels.
     * @param y               top edge in pixels.
     * @param width           width in pixels.
     * @param height          height in pixels.
     * @param borderWidth     stroke width in pixels.
     */
    public BitmapFrame(
            float x, float y, float width,
            float height, float borderWidth) {

        super(x, y, width, height, borderWidth);

        this.bitmap = null;

        // An extra border width is subtracted beyond the content bounds, leaving a margin inside
        // the frame.
        float contentWidth = this.contentBounds[2] -
                this.contentBounds[0] - borderWidth;

        float contentHeight = this.contentBounds[3] -
                this.contentBounds[1] - borderWidth;

        // Uses the shorter side so the square fits; 200x100 with border 10 gives 100 - 20 - 10 =
        // 70.
        this.size2 = width > height ? contentHeight : contentWidth;
        float size3 = this.size2;
        // Centres the square within the whole frame; 200x100 with size 70 gives x 65, y 15.
        this.restX = (width - size3) * 0.5f;
        this.x = this.restX;
        this.restY = (height - size3) * 0.5f;
        this.y = this.restY;

        this.rebuildCache();
    }

    @Override
    public void recycle() {

        super.recycle();

        synchronized (this) {
            if (this.bitmap != null) {
                if (!this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
            }

            this.bitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            synchronized (this.bitmap) {
                canvas.drawBitmap(this.bitmap, this.x, this.y, null);
            }
        }
    }

    @Override
    public final void onStart() {

        super.onStart();

        // Position only moves when a bitmap is present, keeping onStart and onStop paired.
        if (this.bitmap != null) {
            this.x += this.borderWidth * 0.5f;
            this.y += this.borderWidth * 0.5f;
        }

        this.rebuildCache();
    }

    @Override
    public final void onStop() {

        super.onStop();

        if (this.bitmap != null) {
            this.x = this.restX;
            this.y = this.restY;
        }

        this.rebuildCache();
    }

}
