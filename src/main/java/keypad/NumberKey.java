package keypad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.game.ColorPalette;
import data.CellInfo;
import sudoku.game.GameController;
import sudoku.view.InvalidatingFramedShape;

/**
 * One key of the number pad; its z-level is its digit. It shows the digit in the current display
 * style (highlightMode, as Cell.mode): text, a coloured circle or the digit's picture, smaller and
 * in the top-left corner while the pad is in notes mode.
 */
public final class NumberKey extends InvalidatingFramedShape {

    public final Paint textPaint;
    public final Paint circlePaint;
    public int value;
    public CellInfo info;
    public int highlightMode;
    public boolean noteMode;
    public float[] textPos;

    public NumberKey(float x, float y, float width, float height, float borderWidth, int digit) {
        super(x, y, width, height, borderWidth);
        // The z-level is the key's digit.
        setZLevel(digit);
        value = digit;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(GameController.serifTypeface, Typeface.BOLD));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        // The paints must exist before refreshLayout sizes the text.
        refreshLayout();
        setSelected(false);
    }

    public void setKeyValue(int value) {
        this.value = value;
    }

    /** A selected key is dark with white text, any other key light with black text. */
    public void setSelected(boolean selected) {
        textPaint.setColor(selected ? Color.WHITE : Color.BLACK);
        // An unselected face is highlightColor, white in every theme; the selected face takes the
        // theme's stroke.
        setColors(selected ? ColorPalette.frameStroke : ColorPalette.highlightColor, ColorPalette.frameStroke, ColorPalette.frameAccent);
    }

    /** Fits the text to the content area, at half size in notes mode. */
    public void refreshLayout() {
        float side = content().height();
        // Text is first centred at 75% of the square side; notes mode then resizes it to 40% and
        // moves it to the top-left.
        textPaint.setTextSize(side * 0.75f);
        String text = label();
        textPos = GameController.getInstance().bitmapHelperAlt.layoutText(text, getWidth(), getHeight(), textPaint);
        if (noteMode) {
            textPaint.setTextSize(side * 0.4f);
            // Subtracting the negative ascent puts the top of the text at the content corner.
            textPos = new float[]{contentBounds[0] + borderWidth, contentBounds[1] + borderWidth - textPaint.ascent()};
        }
    }

    private String label() {
        return info != null ? info.text : Integer.toString(value);
    }

    /** The square the symbol is drawn in: the content area, or its top-left quarter in notes mode. */
    private RectF content() {
        // Content 100 x 80 with border 5 gives a square of 75; in notes mode 37.5.
        float side = Math.min(contentBounds[2] - contentBounds[0], contentBounds[3] - contentBounds[1]) - borderWidth;
        if (noteMode) {
            side /= 2f;
            return new RectF(contentBounds[0] + borderWidth, contentBounds[1] + borderWidth,
                    contentBounds[0] + borderWidth + side, contentBounds[1] + borderWidth + side);
        }
        // The full-size square is centred on the whole key, not on the content bounds.
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF box = content();
        // Style 1 draws a circle of 35% of the square; any other non-zero style draws the picture;
        // without info the text is drawn.
        if (highlightMode == 1 && info != null) {
            circlePaint.setColor(info.color);
            canvas.drawCircle(box.centerX(), box.centerY(), box.width() * 0.35f, circlePaint);
        } else if (highlightMode != 0 && info != null) {
            Bitmap picture = info.medium;
            // A missing or recycled picture, for example between rescales, draws nothing.
            if (picture != null && !picture.isRecycled()) {
                canvas.drawBitmap(picture, null, box, null);
            }
        } else if (textPos != null) {
            canvas.drawText(label(), textPos[0], textPos[1], textPaint);
        }
    }
}
