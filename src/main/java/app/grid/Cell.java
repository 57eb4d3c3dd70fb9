/*
 * Draws one square of the sudoku board in one of three content modes: mode 0 draws text, mode 1 a
 * filled colour circle, and any other mode a bitmap. onDraw picks what to show in order: a
 * selected value set by GridPanel.setCellContent, else a non-zero default value with an optional
 * corner dot, else the candidates laid out in a three-by-three sub-grid. The boolean flags choose
 * fill and text colours, and layoutContent must set textOrigin before default content is drawn.
 * onStart, onStop and setCandidates call rebuildCache after changing what onDraw reads.
 */
package app.grid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import app.surface.Sprite;

import java.util.HashSet;

import data.CellInfo;
import app.game.ColorPalette;
import sudoku.game.GameController;

public final class Cell extends Sprite {
    public final int column;
    public final int row;
    public final GameController theme;
    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Paint textPaint;
    public final Paint dotPaint;
    public final Paint circlePaint;
    public final float innerMargin;
    public final float dotRadius;
    public final float textSize;
    public final float smallTextSize;
    /**
     * Content mode read by onDraw, layoutContent and GridPanel: 0 text, 1 colour circle, anything
     * else bitmap. After changing it, layoutContent has to run again, because textOrigin means
     * something different in each mode.
     */
    public int mode;
    /**
     * Raw set of Integer candidate values, or null when there are none; setCandidates stores null
     * in place of an empty set.
     */
    public HashSet candidates;
    public CellInfo defaultContent;
    public CellInfo valueContent;
    /**
     * When true, onDraw skips its own colour choice and draws valueContent at selectedTextOrigin,
     * keeping the paint colours that GridPanel.setCellContent set.
     */
    public boolean showingSelection;
    public boolean hasDot;
    /**
     * Text baseline origin in mode 0, circle centre in mode 1, bitmap top-left otherwise; written
     * by layoutContent.
     */
    public float[] textOrigin;
    public float[] selectedTextOrigin;
    public boolean pressed;
    public boolean hinted;
    public boolean marked;
    public boolean focused;
    public boolean disabled;
    public boolean locked;

    public Cell(final float x, final float y, final float w, final float h, int row, int column) {
        super(x, y, w, h);
        this.setZLevel(2);
        theme = GameController.getInstance();
        this.row = row;
        this.column = column;
        mode = 0;
        resetState();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.TRANSPARENT);
        // Main text takes 82.5% of the shorter side and candidate text a third of it, e.g. a
        // 52-pixel cell gives 42.9 and about 17.3.
        textSize = Math.min(w, h) * 0.825f;
        smallTextSize = Math.min(w, h) / 3f;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.create(GameController.serifTypeface, Typeface.BOLD));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setDither(true);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setDither(true);
        // The dot radius scales with text size (about 5.1 for the 52-pixel cell). innerMargin, 30%
        // of the shorter side (15.6 there), is both the circle radius in mode 1 and the inset used
        // for the marked frame in onDraw.
        dotRadius = textSize * 0.12f;
        innerMargin = Math.min(getWidth(), getHeight()) * 0.30f;
        rebuildCache();
    }

    @Override
    public final void onDraw(@Nullable Canvas canvas) {
        if (canvas == null) return;

        if (!showingSelection) {
            // Fill precedence: hinted (highlighted), focused (the selected cell, with a locked
            // variant in notes mode), marked, disabled (a viewfinder peer), pressed (a given), else
            // white.
            int fillColor = hinted ? ColorPalette.colorHinted : (focused ? (locked ? ColorPalette.colorPressedFocused : ColorPalette.colorFocused) : (marked ? ColorPalette.colorMarked : (disabled ? ColorPalette.colorLocked : (pressed ? ColorPalette.colorPressed : Color.WHITE))));
            fillPaint.setColor(fillColor);
            // Text is white on the mark colour, else black for a given and blue for a player's value.
            int textColor = fillColor == ColorPalette.colorMarked ? Color.WHITE : (pressed ? Color.BLACK : Color.BLUE);
            textPaint.setColor(textColor);
            // When marked in a non-text mode, the dot is black rather than the text colour.
            int dotColor = mode != 0 && marked ? Color.BLACK : textColor;
            dotPaint.setColor(dotColor);
        }

        // Marked cells in modes 1 and 3 get a white background and a thick frame in the fill
        // colour instead of a solid fill. The stroke is half of the width less two margins, e.g.
        // (52 - 2 * 15.6) / 2 = 10.4, centred on the cell edge.
        if (marked && (mode == 1 || mode == 3)) {
            canvas.drawColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth((getWidth() - innerMargin * 2) * 0.5f);
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else {
            // FILL has to be restored here, because the marked branch above leaves fillPaint in
            // STROKE style from one draw to the next.
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawColor(fillPaint.getColor());
        }
        // Inset by 1 so the 2-pixel border stays inside the cell; it is transparent until onStart
        // turns it black.
        canvas.drawRect(1f, 1f, getWidth() - 1f, getHeight() - 1f, strokePaint);

        if (showingSelection && valueContent != null) {
            if (mode == 1) {
                circlePaint.setColor(valueContent.color);
                canvas.drawCircle(selectedTextOrigin[0], selectedTextOrigin[1], innerMargin, circlePaint);
            } else if (mode == 0) {
                canvas.drawText(valueContent.text, selectedTextOrigin[0], selectedTextOrigin[1], textPaint);
            } else {
                if (valueContent.bitmap != null && !valueContent.bitmap.isRecycled()) {
                    canvas.drawBitmap(valueContent.bitmap, selectedTextOrigin[0], selectedTextOrigin[1], null);
                }
            }
        } else if (defaultContent != null && defaultContent.value != 0) {
            if (mode == 1) {
                circlePaint.setColor(defaultContent.color);
                canvas.drawCircle(textOrigin[0], textOrigin[1], innerMargin, circlePaint);
            } else if (mode == 0) {
                canvas.drawText(defaultContent.text, textOrigin[0], textOrigin[1], textPaint);
            } else {
                if (defaultContent.bitmap != null && !defaultContent.bitmap.isRecycled()) {
                    canvas.drawBitmap(defaultContent.bitmap, textOrigin[0], textOrigin[1], null);
                }
            }
            if (hasDot) {
                // The corner dot sits 3 pixels in from the top and left edges.
                canvas.drawCircle(3 + dotRadius, 3 + dotRadius, dotRadius, dotPaint);
            }
        } else if (candidates != null) {
            for (final Integer candidate : (HashSet<Integer>) candidates) {
                var content = theme.getCellDetails(candidate);
                if (mode == 1) {
                    if (content == null) continue;
                    var p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setStyle(Paint.Style.FILL);
                    p.setDither(true);
                    p.setColor(content.color);
                    float w = getWidth() / 3f;
                    float h = getHeight() / 3f;
                    float r = Math.min(w, h) * 0.3f;
                    int value = content.value;
                    // Candidates map to a 3x3 sub-grid. value % 3 gives the column (1 left, 2
                    // middle, 0 right) and the value range gives the row (1-3 top, 7 and up
                    // bottom, else middle). For example, 5 lands in the centre and 9 bottom-right.
                    // Each circle is centred in its third, with a radius of 30% of the third.
                    int c = value % 3;
                    float x = c == 1 ? (w / 2f) : (c == 2 ? (w + (w / 2f)) : (2f * w + (w / 2f)));
                    float y = value <= 3 ? w / 2f : (value >= 7 ? 2 * w + w / 2f : w + (w / 2f));
                    canvas.drawCircle(x, y, r, p);
                } else if (mode == 0) {
                    if (content == null) continue;
                    var bounds = new Rect();
                    // textPaint keeps this small size after the loop; layoutContent and
                    // setCellContent set textSize again before measuring.
                    textPaint.setTextSize(smallTextSize);
                    textPaint.getTextBounds(content.text, 0, content.text.length(), bounds);
                    int value = content.value;
                    int c = value % 3;
                    // Bounds are relative to the baseline origin, so subtracting them pins the
                    // glyph itself. The left column sits 3 pixels from the left edge, the right
                    // column 3 pixels from the right, and the middle one is centred; rows work the
                    // same way against the top and bottom.
                    float x = c == 1
                            ? 3 - bounds.left
                            : (c == 2
                            ? getWidth() / 2f - bounds.exactCenterX()
                            : getWidth() - 3 - bounds.width() - bounds.left);
                    float y = value <= 3
                            ? 3 - bounds.top
                            : (value >= 7
                            ? getHeight() - 3 - bounds.bottom
                            : getHeight() / 2f - bounds.exactCenterY());
                    canvas.drawText(content.text, x, y, textPaint);
                } else {
                    if (content == null) continue;

                    if (content.altBitmap != null && !content.altBitmap.isRecycled()) {
                        float cellWidth = getWidth() / 3f;
                        float cellHeight = getHeight() / 3f;
                        float bitmapAdjustWidth = content.altBitmap.getWidth();
                        // Centres the bitmap in its third, using the bitmap width for both the
                        // horizontal and the vertical offset.
                        float left = (cellWidth - bitmapAdjustWidth) / 2f;
                        float top = (cellHeight - bitmapAdjustWidth) / 2f;
                        int value = content.value;
                        int c = value % 3;
                        float x = c == 1 ? left : (c == 2 ? left + cellWidth : left + 2 * cellWidth);
                        float y = value <= 3 ? top : (value >= 7 ? top + 2 * cellWidth : top + cellWidth);
                        canvas.drawBitmap(content.altBitmap, x, y, null);
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        // The border becomes visible on start and transparent on stop, and each change is followed
        // by rebuildCache.
        strokePaint.setColor(Color.BLACK);
        rebuildCache();
    }

    @Override
    public final void onStop() {
        strokePaint.setColor(Color.TRANSPARENT);
        rebuildCache();
    }

    /**
     * Must run before default content is drawn, because onDraw reads textOrigin. Mode 0 needs
     * defaultContent.text, and the bitmap mode leaves textOrigin unchanged when the bitmap is
     * missing or recycled.
     */
    public final void layoutContent() {
        if (mode == 1) {
            textOrigin = new float[]{getWidth() / 2f, getHeight() / 2f};
        } else if (mode == 0) {
            float withPoints = textSize;
            textPaint.setTextSize(withPoints);
            textOrigin = theme.bitmapHelperAlt.layoutText(defaultContent.text, getWidth(), getHeight(), textPaint);
        } else {
            if (defaultContent.bitmap == null || defaultContent.bitmap.isRecycled()) return;
            textOrigin = new float[]{(getWidth() - defaultContent.bitmap.getWidth()) / 2f, (getHeight() - defaultContent.bitmap.getHeight()) / 2f};
        }
    }

    /**
     * Takes default content from getCellDetails(0) and clears every flag, the candidates and the
     * selected value. It leaves mode and textOrigin alone and does not call rebuildCache.
     */
    public final void resetState() {
        defaultContent = theme.getCellDetails(0);
        pressed = false;
        focused = false;
        marked = false;
        hinted = false;
        disabled = false;
        locked = false;
        candidates = null;
        hasDot = false;
        showingSelection = false;
        valueContent = null;
    }

    public final void setCandidates(HashSet candidates) {
        // The cell owns the set it is given: the previous set is cleared before being replaced.
        // Passing the current set again therefore empties it and stores null, and a null argument
        // fails on isEmpty.
        if (this.candidates != null) this.candidates.clear();
        this.candidates = candidates.isEmpty() ? null : candidates;
        rebuildCache();
    }
}
