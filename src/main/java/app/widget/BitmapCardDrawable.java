/*
 * Base sprite for a card: a near-opaque black rounded rectangle with a dark gray border, a
 * CloseIconDrawable child near its top-right corner, and an optional faded icon sized to fit
 * inside. All geometry is computed once in the constructor from the size and GameController's
 * screen spacing, then rebuildCache() runs; recycle() frees the icon bitmap, and onDraw() skips it
 * once recycled.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import sudoku.game.GameController;
import app.sound.LayoutMath;
import app.surface.Sprite;

public abstract class BitmapCardDrawable extends Sprite {
    public final float[] bounds;
    public final RectF borderRect;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final CloseIconDrawable closeButton;
    public final float borderWidth;
    public Paint iconPaint;
    public float[] iconPosition;
    public Bitmap icon;

    public BitmapCardDrawable(float x, float y, float width, float height, Integer iconId) {
        super(x, y, width, height);
        GameController controller = GameController.getInstance();
        setVisible(true);
        consumesTouch.set(true);

        // The stroke is four times the smaller screen spacing; the close button's radius is 5.5
        // strokes.
        float strokeWidth = Math.min(controller.screenMetrics.spacingX, controller.screenMetrics.spacingY) * 4f;
        float buttonSize = strokeWidth * 5.5f;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setAlpha(245);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.DKGRAY);

        // Example: 400 by 300 gives 300 × 0.09 / 2 = 13.5, which trims the top and right edges of
        // bounds.
        borderWidth = ((Math.min(width, height) * 0.09f) / 2f);
        bounds = new float[]{
                0, borderWidth, width - borderWidth, height
        };
        float halfStrokeWidth = strokeWidth / 2;
        // Insets by half the stroke so the border line stays within bounds.
        borderRect = new RectF(bounds[0] + halfStrokeWidth, bounds[1] + halfStrokeWidth, bounds[2] - halfStrokeWidth, bounds[3] - halfStrokeWidth);

        // Placed in the card's outer coordinates, centered one radius in from the right edge and
        // one radius below the top.
        closeButton = new CloseIconDrawable(x + width - buttonSize, y + buttonSize, buttonSize);
        addChild(closeButton);

        float left = bounds[0] + borderWidth;
        float top = bounds[1] + borderWidth;
        float right = bounds[2] - borderWidth;
        float bottom = bounds[3] - borderWidth;
        float availWidth = right - left;
        float availHeight = bottom - top;

        // Continuing 400 by 300: the icon area spans 13.5 to 373 by 27 to 286.5, so the icon
        // square is 259.5.
        float iconSIZE = Math.min(availWidth, availHeight);

        // Initialize icon only if provided
        if (iconId != null) {
            icon = controller.bitmapHelper.loadBitmap(iconSIZE, iconSIZE, iconId);
        }

        // Initialize paint and position only if icon is not null
        if (icon != null) {
            iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            iconPaint.setDither(true);
            iconPaint.setAlpha(140);

            iconPosition = new float[]{
                    left + (availWidth - iconSIZE) / 2f,
                    LayoutMath.centeredOffset(availHeight, iconSIZE, 2f, top)
            };
        }
        rebuildCache();
    }

    @Override
    public void recycle() {
        super.recycle();
        // Locks the bitmap so recycling does not interleave with other code synchronized on it;
        // nulling the field makes onDraw skip it.
        if (icon != null) {
            synchronized (icon) {
                if (!icon.isRecycled()) {
                    icon.recycle();
                }
            }
            icon = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float corner = 20f;
        // Fill first, then the stroke over it, both with 20 px corners.
        canvas.drawRoundRect(borderRect, corner, corner, fillPaint);
        canvas.drawRoundRect(borderRect, corner, corner, strokePaint);

        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, iconPosition[0], iconPosition[1], iconPaint);
        }
    }

    @Override
    public void setZLevel(int zLevel) {
        super.setZLevel(zLevel);
        // Passes the level on to the close button as its state.
        closeButton.setState(zLevel);
    }
}
