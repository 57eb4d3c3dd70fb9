/*
 * Builds a framed banner that asks the player to rate the game. It renders a text prompt into a
 * bitmap in the upper part of its content area and a stars image in the lower part. The
 * constructor fixes both bitmaps and their positions once. onDraw paints them, shifted by
 * pressOffset. onStart and onStop set and clear that offset to show a press. recycle frees both
 * bitmaps under the banner's lock.
 */
package app.ui.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.util.ActivityHelper;

import app.game.ColorPalette;

import app.sound.LayoutMath;

import sudoku.game.GameController;

import sudoku.view.InvalidatingFramedShape;

import rc4812.android.classicSudoku.R;

public final class RateBanner extends InvalidatingFramedShape {
    public float pressOffset;
    public float[] textPosition;
    public final float[] starsPosition;
    
    public final GameController app;
    public Bitmap textBitmap = null;
    public Bitmap starsBitmap = null;

    /**
     * The content area is inset on every side by 1% of its smaller side. The stars take the bottom
     * 45% of the remaining height and the text keeps the upper 55%: content 400×200 gives padding
     * 2, inner 396×196, stars 88.2 high and text 107.8 high.
     */
    public RateBanner(float left, float top, float width, float height, float borderWidth) {
        super(left, top, width, height, borderWidth);
        setZLevel(15);
        app = GameController.getInstance();
        final ActivityHelper helper = app.bitmapHelperAlt;
        float[] contentBounds = this.contentBounds;
        float contentWidth = contentBounds[2] - contentBounds[0];
        float contentHeight = contentBounds[3] - contentBounds[1];
        float padding = Math.min(contentWidth, contentHeight) * 0.01f;
        float padding2 = padding * 2.0f;
        float innerWidth = contentWidth - padding2;
        float innerHeight = contentHeight - padding2;
        float starsHeight = innerHeight * 0.45f;
        innerHeight -= starsHeight;
        float textX = contentBounds[0] + padding;
        float textY = contentBounds[1] + padding;
        // The fallback text is used when the string resource cannot be read.
        String starsText = app.getStringOrDefault(R.string.stars, "Did you like the game?\nRate it with 5 stars, thanks.");
        // The font size is 15 times the smaller of the screen spacings.
        float baseDimension = Math.min(app.screenMetrics.spacingX, app.screenMetrics.spacingY);
        try {
            // If rendering throws, textBitmap stays null and textPosition is never set, so onDraw
            // leaves the text out.
            this.textBitmap = helper.renderText(starsText, innerWidth, innerHeight, baseDimension * 15.0f, GameController.sansSerifTypeface, -1);
        } catch (Exception e) {
            this.textBitmap = null;
        } finally {
            // Fit the rendered text into its area and center it there
            if (this.textBitmap != null) {
                // A bitmap larger than its area in either direction is scaled down to fit.
                if (this.textBitmap.getHeight() > innerHeight || this.textBitmap.getWidth() > innerWidth) {
                    this.textBitmap = helper.scaleBitmap(this.textBitmap, innerWidth, innerHeight, true);
                }
                this.textPosition = new float[] { LayoutMath.centerOffset(innerWidth, this.textBitmap.getWidth(), 2.0f, textX), LayoutMath.centerOffset(innerHeight, this.textBitmap.getHeight(), 2.0f, textY) };
            }
        }
        // Shrink the stars image to the available width, keeping its 600:121 proportions
        float originalStarsWidth = (starsHeight * 600.0f) / 121.0f;
        float finalStarsWidth = 0.0f;
        float finalStarsHeight = 0.0f;
        // The width is reduced in steps of 1 until it fits, and the height then follows the same
        // ratio. With a stars height of 50 the width starts at 247.93; against an inner width of
        // 200 it stops at 199.93, giving a height of 40.32.
        if (originalStarsWidth > innerWidth) {
            for (finalStarsWidth = originalStarsWidth; finalStarsWidth > innerWidth; finalStarsWidth -= 1.0f) {
            }
            finalStarsHeight = (121.0f * finalStarsWidth) / 600.0f;
        } else {
            finalStarsWidth = originalStarsWidth;
            finalStarsHeight = starsHeight;
        }
        // The stars band starts at textY plus the text height, directly below the text band.
        starsPosition = new float[] { LayoutMath.centerOffset(innerWidth, finalStarsWidth, 2.0f, textX), LayoutMath.centerOffset(starsHeight, finalStarsHeight, 2.0f, textY + innerHeight) };
        // The stars image comes from bitmapHelper, whereas the text uses bitmapHelperAlt.
        starsBitmap = app.bitmapHelper.loadScaledBitmap(finalStarsWidth, finalStarsHeight, R.drawable.estrellas);
        setColors(-16777216, ColorPalette.frameColor, -1);
        rebuildCache();
    }

    @Override
    public final void recycle() {
        // The lock matches the one dismissRating holds on this banner, so teardown steps are not
        // interleaved.
        synchronized (this) {
            super.recycle();
            if (textBitmap != null && !textBitmap.isRecycled()) {
                textBitmap.recycle();
            }
            textBitmap = null;
            if (starsBitmap != null && !starsBitmap.isRecycled()) {
                starsBitmap.recycle();
            }
            starsBitmap = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textBitmap != null && !textBitmap.isRecycled() && textPosition != null) {
            synchronized (textBitmap) {
                canvas.drawBitmap(textBitmap, textPosition[0] + pressOffset, textPosition[1] + pressOffset, null);
            }
        }
        if (starsBitmap != null && !starsBitmap.isRecycled() && starsPosition != null) {
            synchronized (starsBitmap) {
                canvas.drawBitmap(starsBitmap, starsPosition[0] + pressOffset, starsPosition[1] + pressOffset, null);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Both bitmaps move diagonally by half the border while pressed, and onStop puts them
        // back.
        pressOffset = borderWidth / 2.0f;
        rebuildCache();
    }

    @Override
    public final void onStop() {
        super.onStop();
        pressOffset = 0.0f;
        rebuildCache();
    }
}
