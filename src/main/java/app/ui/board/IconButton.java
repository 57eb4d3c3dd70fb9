/*
 * Defines a grid cell that draws either a square bitmap icon or, when it has no icon resource, a
 * filled circle inside a framed shape. The content position is kept in centerX/centerY and is
 * restored to the homeCenter values. onStart nudges the content by half the border to show a
 * press, and onStop restores it. setActive switches between the on and off bitmaps, or between
 * circle colours, and sets visibility. Every visual change ends with rebuildCache so the cached
 * drawing matches the fields.
 */
package app.ui.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.util.ActivityHelper;

import app.game.ColorPalette;

import sudoku.game.GameController;

import sudoku.view.FramedShape;

public final class IconButton extends FramedShape {
    public float centerX;
    public float centerY;
    public Bitmap currentBitmap;
    public float radius;
    public boolean active = true;
    
    public final float homeCenterX;
    public Bitmap offBitmap = null;
    public Bitmap onBitmap = null;
    public Paint paint = null;
    public final float homeCenterY;
    
    /**
     * The icon is a square whose side is the content width minus the border, or the content height
     * when the button is wider than tall. A resource id of 0 means there is no bitmap.
     */
    public IconButton(float left, float top, float width, float height, float borderWidth, int onResId, int offResId) {
        super(left, top, width, height, borderWidth);
        final ActivityHelper helper = GameController.getInstance().bitmapHelper;
        float[] contentBounds = this.contentBounds;
        float contentWidth = (contentBounds[2] - contentBounds[0]) - borderWidth;
        float contentHeight = (contentBounds[3] - contentBounds[1]) - borderWidth;
        if (width > height) {
            contentWidth = contentHeight;
        }
        if (onResId == 0) {
            // Without an icon the button draws a filled circle
            centerX = homeCenterX = width / 2.0f;
            centerY = homeCenterY = height / 2.0f;
            Paint paint = new Paint(1);
            this.paint = paint;
            paint.setStyle(Paint.Style.FILL);
            paint.setDither(true);
            paint.setColor(ColorPalette.inactiveColor);
            radius = Math.min(width, height) * 0.2f;
        } else {
            // These are the icon's top-left corner, chosen so the square icon is centred. With a
            // width of 100 and a side of 60, the corner is at x = (100 − 60) / 2 = 20.
            centerX = homeCenterX = (width - contentWidth) / 2.0f;
            centerY = homeCenterY = (height - contentWidth) / 2.0f;
            currentBitmap = onBitmap = helper.loadScaledBitmap(contentWidth, contentWidth, onResId);
            if (offResId != 0) {
                offBitmap = helper.loadScaledBitmap(contentWidth, contentWidth, offResId);
            }
        }
        rebuildCache();
    }

    @Override
    public final void recycle() {
        // The lock keeps bitmaps from being recycled while another thread holding this button's
        // lock uses them. Each bitmap is recycled at most once. currentBitmap is left pointing at
        // a recycled bitmap, which onDraw skips.
        synchronized (this) {
            super.recycle();
            if (onBitmap != null && !onBitmap.isRecycled()) {
                onBitmap.recycle();
            }
            onBitmap = null;
            if (offBitmap != null && !offBitmap.isRecycled()) {
                offBitmap.recycle();
            }
            offBitmap = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A button with a paint always draws its circle, even if a bitmap is also set.
        if (paint != null) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else if (currentBitmap != null && !currentBitmap.isRecycled()) {
            canvas.drawBitmap(currentBitmap, centerX, centerY, null);
        }
    }

    @Override
    public final void onStart() {
        // Inactive buttons ignore press and release, so their content never moves.
        if (active) {
            super.onStart();
            centerX += borderWidth / 2.0f;
            centerY += borderWidth / 2.0f;
            rebuildCache();
        }
    }

    @Override
    public final void onStop() {
        if (active) {
            super.onStop();
            centerX = homeCenterX;
            centerY = homeCenterY;
            rebuildCache();
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
        // For an active button the circle turns black (-16777216); otherwise it uses the inactive
        // colour. The bitmap is swapped only when an off bitmap was loaded; a button with only one
        // icon keeps it and relies on visibility.
        if (paint != null) {
            paint.setColor(active ? -16777216 : ColorPalette.inactiveColor);
        } else if (offBitmap != null) {
            currentBitmap = active ? onBitmap : offBitmap;
            rebuildCache();
        }
        setVisible(active);
    }

    public final void setPaintColor(int color) {
        // Changes the frame's fill colour from FramedShape rather than the circle paint.
        fillPaint.setColor(color);
        rebuildCache();
    }
}
