package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Drawing helper of the game. Kind 20 draws lines and text and scales bitmaps; kind 21 loads the
 * drawables of the activity that kind 20 holds, scaled to the size asked for.
 */
public final class ActivityHelper {

    public final int kind;
    public final ActivityHelper alt;
    public Activity activity;

    public ActivityHelper(int kind) {
        this(kind, null);
    }

    public ActivityHelper(int kind, ActivityHelper alt) {
        this.kind = kind;
        this.alt = alt;
    }

    /**
     * Draws a bar of the paint's stroke width from (x, y), length long, to the right when
     * horizontal and downwards otherwise, so a light edge stays inside the sprite's bitmap.
     */
    public void drawStrut(float x, float y, float length, Paint paint, Canvas canvas, boolean horizontal) {
        // A filled rectangle, not a centred line, so the whole bar lies right of or below (x, y).
        float width = paint.getStrokeWidth();
        if (horizontal) {
            canvas.drawRect(x, y, x + length, y + width, paint);
        } else {
            canvas.drawRect(x, y, x + width, y + length, paint);
        }
    }

    public void drawTicks(float x, float y, float length, Paint paint, Canvas canvas, boolean horizontal) {
        drawStrut(x, y, length, paint, canvas, horizontal);
    }

    public void drawLine(float x, float y, float length, Paint paint, Canvas canvas, boolean horizontal) {
        drawStrut(x, y, length, paint, canvas, horizontal);
    }

    public void drawSegment(float x, float y, float length, Paint paint, Canvas canvas, boolean horizontal) {
        drawStrut(x, y, length, paint, canvas, horizontal);
    }

    /** Baseline origin {x, y} that centres one line of text in a width x height box. */
    public float[] layoutText(String text, float width, float height, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x centres the advance width; y puts the baseline so glyph bounds are centred: height 40,
        // bounds top -20, bottom 4 give 44 / 2 - 4 = 18.
        return new float[]{(width - paint.measureText(text)) / 2f, (height + bounds.height()) / 2f - bounds.bottom};
    }

    /**
     * Text of one or more lines, wrapped to width and centred, in a bitmap as tall as the lines
     * need; callers scale it down when it is taller than their room.
     */
    public Bitmap createTextBitmap(String text, float width, float height, float textSize, Typeface typeface, int color) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setColor(color);
        // Width is kept at least 1 so a zero or negative width still builds a layout.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, (int) width))
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        // Bitmap.createBitmap rejects a zero size; the height comes from the wrapped lines.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Bitmap renderText(String text, float width, float height, float textSize, Typeface typeface, int color) {
        return createTextBitmap(text, width, height, textSize, typeface, color);
    }

    /** A copy of bitmap at width x height; the original is recycled. */
    public Bitmap scaleBitmap(Bitmap bitmap, float width, float height, boolean filter) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), filter);
        // createScaledBitmap can return the same bitmap when the size already matches; recycling
        // it then would ruin the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The drawable resId decoded and scaled to width x height, or null when it cannot be read. */
    public Bitmap loadBitmap(float width, float height, int resId) {
        try {
            // Decodes through alt's activity; with alt null the exception is caught and null
            // returned.
            Bitmap decoded = BitmapFactory.decodeResource(alt.activity.getResources(), resId);
            return decoded == null ? null : scaleBitmap(decoded, width, height, true);
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap loadScaledBitmap(float width, float height, int resId) {
        return loadBitmap(width, height, resId);
    }

    public Bitmap decodeScaled(float width, float height, int resId) {
        return loadBitmap(width, height, resId);
    }

    public Bitmap createTile(float width, float height, int resId) {
        return loadBitmap(width, height, resId);
    }

    /** A scaled copy of tile; the tile itself is kept. */
    public Bitmap scaleTile(Bitmap tile, float width, float height) {
        // Unlike scaleBitmap, the source is not recycled, so the tile can be scaled again; a null
        // tile gives null.
        return tile == null ? null : Bitmap.createScaledBitmap(tile, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }
}
