/*
 * A menu cell sprite that draws either a text label or a bitmap on a solid background. The
 * constructor picks the mode from the type of drawable, prepares paints and positions once, then
 * rebuilds the cache. onStart and onStop swap the colours through applyHighlight, and a small
 * circle marks selected text items that were built with hasCircle.
 */
package app.menu2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Locale;

import app.surface.Sprite;
import sudoku.game.GameController;

public final class LabelItem extends Sprite {

    public final boolean hasCircle;
    public boolean selected;

    public String text;
    public Bitmap bitmap;
    public int backgroundColor;
    public Paint textPaint;
    public float[] textPosition;
    public Paint circlePaint;
    public float circleRadius;
    public float[] circleCenter;
    public float[] bitmapPosition;

    public LabelItem(float x, float y, float width, float height, Object drawable, int zLevel, boolean hasCircle) {
        super(x, y, width, height);

        setZLevel(zLevel);

        this.hasCircle = hasCircle;
        selected = false;
        text = null;
        // Null becomes empty text, a String becomes text and a Bitmap an image; any other type
        // sets neither, so only the background is drawn.
        if (drawable == null) {
            text = "";
        } else if (drawable instanceof String) {
            text = (String) drawable;
        } else if (drawable instanceof Bitmap) {
            bitmap = (Bitmap) drawable;
        }
        backgroundColor = Color.BLACK;
        if (text != null) {
            // Text size is 72% of the row height.
            final float textSize = height * 0.72f;
            final String locale = Locale.getDefault().getLanguage();
            boolean usesRtlDigits = "ar".equals(locale) || "fa".equals(locale);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setDither(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(GameController.sansSerifTypeface);
            textPaint.setColor(Color.WHITE);
            // The text is laid out in the width left after a square of side height. Its x is then
            // set to height, so that square stays free on the left for the selection circle.
            textPosition = GameController.getInstance().bitmapHelperAlt.layoutText(text, width - height, height, textPaint);
            textPosition[0] = height;
            if (hasCircle) {
                circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(Color.WHITE);
                // The circle is centred in that left square with a radius of 15% of the row
                // height, e.g. 6 px for a 40 px row.
                circleRadius = getHeight() * 0.15f;
                circleCenter = new float[]{getHeight() / 2f, height / 2f};
            }
        } else {
            bitmapPosition = new float[2];
            // The offset (width - height) / 2 centres an image as wide as the item is tall: width
            // 100 and height 80 give x = 10.
            bitmapPosition[0] = (width - height) / 2f;
            bitmapPosition[1] = 0f;
        }
        rebuildCache();
    }

    @Override
    public final void recycle() {
        // Synchronized with applyHighlight. The isRecycled check makes repeat calls harmless, and
        // nulling the field leaves onDraw painting only the background afterwards.
        synchronized (this) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (text != null) {
            canvas.drawText(text, textPosition[0], textPosition[1], textPaint);
            // The circle shows only while selected is true.
            if (circlePaint != null && hasCircle && selected) {
                canvas.drawCircle(circleCenter[0], circleCenter[1], circleRadius, circlePaint);
            }
        } else if (bitmap == null || bitmap.isRecycled()) {
            // NOP
        } else {
            canvas.drawBitmap(bitmap, bitmapPosition[0], bitmapPosition[1], null);
        }
    }

    @Override
    public final void onStart() {
        applyHighlight(true);
    }

    @Override
    public final void onStop() {
        applyHighlight(false);
    }

    /**
     * On gives black on white, off restores white on black; the cache is rebuilt so the change
     * appears.
     */
    public final synchronized void applyHighlight(boolean on) {
        if (on) {
            backgroundColor = Color.WHITE;
            if (text != null) {
                textPaint.setColor(Color.BLACK);
                if (circlePaint != null && hasCircle) {
                    circlePaint.setColor(Color.BLACK);
                }
            }
        } else {
            backgroundColor = Color.BLACK;
            if (text != null) {
                textPaint.setColor(Color.WHITE);
                if (circlePaint != null && hasCircle) {
                    circlePaint.setColor(Color.WHITE);
                }
            }
        }
        rebuildCache();
    }
}
