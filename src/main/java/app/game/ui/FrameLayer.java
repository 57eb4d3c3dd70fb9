/*
 * Computes and paints the fixed backdrop of the game screen: an outer border, two full-width or
 * full-height dividers, a square board area and three framed panels for score, keyboard and
 * selector. The constructor builds all geometry once from the view size and `density`.
 * `horizontalLayout` chooses between two arrangements: one stacks the score band, the board and a
 * split bottom row from top to bottom, the other places them left to right. `onDraw` then paints
 * fixed float arrays with five paints. `applyTheme` only recolours those paints, and
 * `getBoardRect` hands the board area to callers in parent coordinates.
 */
package app.game.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import sudoku.game.GameController;
import app.game.ColorPalette;
import app.surface.Sprite;
import app.util.ActivityHelper;

public final class FrameLayer extends Sprite {

    /**
     * Each rect array is {left, top, right, bottom} in frame-local coordinates, where the frame
     * itself sits at (0,0). `getX`/`getY` must be added to place a rect on the parent surface, as
     * `getBoardRect` does.
     */
    public final float[] scoreRect;
    public final float[] boardRect;
    public final float[] keyboardRect;
    public final float[] selectorRect;
    /**
     * Border and frame arrays are {left, top, right, bottom}. Divider and guide arrays are line
     * segments {x0, y0, x1, y1}.
     */
    public final float[] outerFrame;
    public final float[] topDivider;
    public final float[] bottomDivider;
    public final float[] innerFrame;
    public final float[] topGuide;
    public final float[] bottomGuide;
    public final float[] centerDivider;
    public final float[] innerBoardFrame;
    public final float[] leftGuideTop;
    public final float[] leftGuideBottom;
    public final float[] rightGuideTop;
    public final float[] rightGuideBottom;
    public final float[] innerKeyboardFrame;

    public final Paint borderPaint;
    public final Paint backgroundPaint;
    public final Paint buttonPaint;
    public final Paint tickPaint;
    public final Paint dividerPaint;

    /**
     * Fetched from the controller singleton at construction, so `GameController.getInstance()`
     * must already have its `bitmapHelperAlt` set when a frame is built.
     */
    public final ActivityHelper lineRenderer;

    public FrameLayer(float width, float height, float density, boolean horizontalLayout) {
        super(0, 0, width, height);
        // The frame starts hidden, and nothing in this class makes it visible.
        setVisible(false);

        this.lineRenderer = GameController.getInstance().bitmapHelperAlt;

        // Stroke width for the thin panel frames and tick guides. With density 2 it is 1.48.
        float innerStroke = density * 0.74f;

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setDither(true);
        this.borderPaint.setStrokeWidth(density);
        this.borderPaint.setColor(ColorPalette.frameColor);

        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setDither(true);
        this.backgroundPaint.setColor(ColorPalette.frameColor);

        this.buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.buttonPaint.setStyle(Paint.Style.FILL);
        this.buttonPaint.setDither(true);
        this.buttonPaint.setColor(ColorPalette.accentColor);

        this.tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.tickPaint.setStyle(Paint.Style.FILL);
        this.tickPaint.setDither(true);
        this.tickPaint.setStrokeWidth(innerStroke);
        this.tickPaint.setColor(ColorPalette.accentColor);

        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setStyle(Paint.Style.STROKE);
        this.dividerPaint.setDither(true);
        this.dividerPaint.setStrokeWidth(innerStroke);
        this.dividerPaint.setColor(ColorPalette.dividerColor);

        this.scoreRect = new float[4];
        this.boardRect = new float[4];
        this.keyboardRect = new float[4];
        this.selectorRect = new float[4];

        // Worked example for width 400, height 700, density 2: the board side is 400-4=396. The
        // leftover height is 700-396-8=296. The score band is 0.185*396=73.26, which is under the
        // cap 0.29*296=85.84. The bottom row gets 296-73.26=222.74.
        if (horizontalLayout) {
            // score, board and the two bottom panels stacked top to bottom
            float verticalContentSize = getWidth() - (density * 2);
            float verticalInnerSpace = getHeight() - verticalContentSize - (density * 4);
            float verticalDividerBand = 0.185f * verticalContentSize;
            // The score band may take at most 29% of the leftover space. With height 600 the
            // leftover is 196, so the band is capped at 56.84 instead of 73.26 and the bottom row
            // keeps 139.16.
            if (verticalDividerBand > 0.29f * verticalInnerSpace) {
                verticalDividerBand = 0.29f * verticalInnerSpace;
            }
            float verticalContentBand = verticalInnerSpace - verticalDividerBand;
            float halfBorder = density / 2;
            // The rect is inset by half the border width, so the density-wide stroke covers
            // exactly 0..density inside the sprite's bounds.
            this.outerFrame = new float[]{halfBorder, halfBorder, getWidth() - halfBorder, getHeight() - halfBorder};

            float halfStroke = halfBorder;
            float topDividerY = halfStroke + (density + verticalDividerBand);
            this.topDivider = new float[]{halfStroke, topDividerY, getWidth() - halfStroke, topDividerY};
            // Sits half a stroke below the board bottom. In the example the board ends at 473.26
            // and this line at 474.26.
            float bottomDividerY = density + verticalDividerBand + density + verticalContentSize + halfStroke;
            this.bottomDivider = new float[]{halfStroke, bottomDividerY, getWidth() - halfStroke, bottomDividerY};

            // The score panel is inset by the border width plus the thin stroke, which gives 3.48
            // in the example.
            float verticalScoreStart = (density + innerStroke);
            this.scoreRect[0] = verticalScoreStart;
            this.scoreRect[1] = verticalScoreStart;
            this.scoreRect[2] = getWidth() - (density) - (innerStroke);
            this.scoreRect[3] = density + verticalDividerBand - innerStroke;

            // Offsetting by half the thin stroke puts the stroke's inner edge exactly on
            // `scoreRect`. In the example the stroke covers x 2.0..3.48, so its outer edge meets
            // the outer border's inner edge at `density`.
            this.innerFrame = new float[]{
                    scoreRect[0] - (innerStroke / 2),
                    scoreRect[1] - (innerStroke / 2),
                    scoreRect[2] + (innerStroke / 2),
                    scoreRect[3] + (innerStroke / 2)
            };

            // A horizontal segment along the outer edge of the score frame's top stroke, from just
            // left of the panel to just right of it.
            this.topGuide = new float[]{
                    scoreRect[0] - innerStroke,
                    scoreRect[1] - innerStroke,
                    scoreRect[2] + innerStroke,
                    scoreRect[1] - innerStroke
            };

            // A vertical segment down the outer edge of the score frame's left stroke, reaching
            // `innerStroke` below the panel.
            this.bottomGuide = new float[]{
                    scoreRect[0] - innerStroke,
                    scoreRect[1] - innerStroke,
                    scoreRect[0] - innerStroke,
                    scoreRect[3] + innerStroke
            };

            // The board is a square of side `verticalContentSize`, one border width below the
            // score frame. In the example it is 2, 77.26, 398, 473.26.
            this.boardRect[0] = scoreRect[0] - innerStroke;
            this.boardRect[1] = scoreRect[3] + innerStroke + density;
            this.boardRect[2] = scoreRect[0] - innerStroke + verticalContentSize;
            this.boardRect[3] = scoreRect[3] + innerStroke + density + verticalContentSize;

            // A vertical line at mid-width, splitting the bottom row. Its end works out to height
            // - density + 2, which is 700 in the example.
            this.centerDivider = new float[]{
                    getWidth() / 2f,
                    boardRect[3] + density,
                    getWidth() / 2f,
                    boardRect[3] + density + verticalContentBand + 2
            };

            // The keyboard fills the left half of the bottom row. In the example it is 3.48,
            // 476.74, 197.52, 696.52, and its bottom equals height - density - innerStroke.
            this.keyboardRect[0] = scoreRect[0];
            this.keyboardRect[1] = boardRect[3] + density + innerStroke;
            this.keyboardRect[2] = getWidth() / 2f - halfBorder - innerStroke;
            this.keyboardRect[3] = keyboardRect[1] - (2 * innerStroke) + verticalContentBand;

            this.innerBoardFrame = new float[]{
                    keyboardRect[0] - (innerStroke / 2),
                    keyboardRect[1] - (innerStroke / 2),
                    keyboardRect[2] + (innerStroke / 2),
                    keyboardRect[3] + (innerStroke / 2)
            };

            this.leftGuideTop = new float[]{
                    keyboardRect[0] - innerStroke,
                    keyboardRect[1] - innerStroke,
                    keyboardRect[2] + innerStroke,
                    keyboardRect[1] - innerStroke
            };

            this.leftGuideBottom = new float[]{
                    keyboardRect[0] - innerStroke,
                    keyboardRect[1] - innerStroke,
                    keyboardRect[0] - innerStroke,
                    keyboardRect[3] + innerStroke
            };

            // The selector starts one border width plus one thin stroke past the right end of the
            // keyboard's top guide. That is 199+2+1.48=202.48 in the example, mirroring the
            // keyboard's inset from the centre line.
            this.selectorRect[0] = leftGuideTop[2] + density + innerStroke;
            this.selectorRect[1] = keyboardRect[1];
            this.selectorRect[2] = getWidth() - density - innerStroke;
            this.selectorRect[3] = keyboardRect[3];

            this.innerKeyboardFrame = new float[]{
                    selectorRect[0] - (innerStroke / 2),
                    selectorRect[1] - (innerStroke / 2),
                    selectorRect[2] + (innerStroke / 2),
                    selectorRect[3] + (innerStroke / 2)
            };

            this.rightGuideTop = new float[]{
                    selectorRect[0] - innerStroke,
                    selectorRect[1] - innerStroke,
                    selectorRect[2] + innerStroke,
                    selectorRect[1] - innerStroke
            };

            this.rightGuideBottom = new float[]{
                    selectorRect[0] - innerStroke,
                    selectorRect[1] - innerStroke,
                    selectorRect[0] - innerStroke,
                    selectorRect[3] + innerStroke
            };
        } else {
            // score, board and the two side panels arranged left to right
            float totalHorizontalContentSize = getHeight() - (density * 2);
            float verticalExtraSpace = getWidth() - totalHorizontalContentSize - (density * 4);
            float topDividerBand = 0.185f * totalHorizontalContentSize;
            if (topDividerBand > 0.29f * verticalExtraSpace) {
                topDividerBand = 0.29f * verticalExtraSpace;
            }
            float verticalBlocks = verticalExtraSpace - topDividerBand;
            float halfStroke = density / 2;
            this.outerFrame = new float[]{halfStroke, halfStroke, getWidth() - halfStroke, getHeight() - halfStroke};

            float parallelDividerX = halfStroke + (topDividerBand + density);
            // Vertical dividers reach from density-1 to height-density+1, so they overlap one unit
            // into the top and bottom border strokes.
            this.topDivider = new float[]{parallelDividerX, -1 + density, parallelDividerX, getHeight() - density + 1};
            float thirdDividerX = topDividerBand + density + density + totalHorizontalContentSize + halfStroke;
            this.bottomDivider = new float[]{thirdDividerX, -1 + density, thirdDividerX, getHeight() - density + 1};

            float verticalScoreStart = (density + innerStroke);
            this.scoreRect[0] = verticalScoreStart;
            this.scoreRect[1] = verticalScoreStart;
            this.scoreRect[2] = density + topDividerBand - innerStroke;
            this.scoreRect[3] = getHeight() - density - (innerStroke);

            this.innerFrame = new float[]{
                    scoreRect[0] - (innerStroke / 2),
                    scoreRect[1] - (innerStroke / 2),
                    scoreRect[2] + (innerStroke / 2),
                    scoreRect[3] + (innerStroke / 2)
            };

            this.topGuide = new float[]{
                    scoreRect[0] - innerStroke,
                    scoreRect[1] - innerStroke,
                    scoreRect[2] + innerStroke,
                    scoreRect[1] - innerStroke
            };

            this.bottomGuide = new float[]{
                    scoreRect[0] - innerStroke,
                    scoreRect[1] - innerStroke,
                    scoreRect[0] - innerStroke,
                    scoreRect[3] + innerStroke
            };

            // The board square starts one border width right of the score frame and shares its top
            // edge.
            this.boardRect[0] = scoreRect[2] + innerStroke + density;
            this.boardRect[1] = scoreRect[1] - innerStroke;
            this.boardRect[2] = scoreRect[2] + innerStroke + density + totalHorizontalContentSize;
            this.boardRect[3] = scoreRect[1] - innerStroke + totalHorizontalContentSize;

            // A horizontal line at mid-height across the right-hand column, extended one unit at
            // the start and one past the end.
            this.centerDivider = new float[]{
                    boardRect[2] + density - 1,
                    getHeight() / 2f,
                    boardRect[2] + density - 1 + verticalBlocks + 2,
                    getHeight() / 2f
            };

            this.keyboardRect[0] = boardRect[2] + density + innerStroke;
            // The keyboard takes the lower half of the right-hand column. Its frame's outer edge
            // sits at height/2 + density/2, the lower edge of the centre divider's stroke.
            this.keyboardRect[1] = getHeight() / 2f + halfStroke + innerStroke;
            this.keyboardRect[2] = keyboardRect[0] + verticalBlocks - (2 * innerStroke);
            this.keyboardRect[3] = getHeight() - density - (innerStroke);

            this.innerBoardFrame = new float[]{
                    keyboardRect[0] - (innerStroke / 2),
                    keyboardRect[1] - (innerStroke / 2),
                    keyboardRect[2] + (innerStroke / 2),
                    keyboardRect[3] + (innerStroke / 2)
            };

            this.leftGuideTop = new float[]{
                    keyboardRect[0] - innerStroke,
                    keyboardRect[1] - innerStroke,
                    keyboardRect[2] + innerStroke,
                    keyboardRect[1] - innerStroke
            };

            this.leftGuideBottom = new float[]{
                    keyboardRect[0] - innerStroke,
                    keyboardRect[1] - innerStroke,
                    keyboardRect[0] - innerStroke,
                    keyboardRect[3] + innerStroke
            };

            this.selectorRect[0] = keyboardRect[0];
            this.selectorRect[1] = scoreRect[0];
            this.selectorRect[2] = keyboardRect[2];
            // The selector takes the upper half. Its frame's outer edge ends at height/2 -
            // density/2, so the centre divider fills the gap exactly. The selector's top reuses
            // `scoreRect[0]`, which equals `scoreRect[1]`.
            this.selectorRect[3] = keyboardRect[1] - (2 * innerStroke) - density;

            // Built from coordinates equal to `selectorRect`'s, so, as in the other branch, this
            // frame surrounds the selector and `innerBoardFrame` surrounds the keyboard.
            this.innerKeyboardFrame = new float[]{
                    keyboardRect[0] - (innerStroke / 2),
                    scoreRect[0] - (innerStroke / 2),
                    keyboardRect[2] + (innerStroke / 2),
                    selectorRect[3] + (innerStroke / 2)
            };

            this.rightGuideTop = new float[]{
                    keyboardRect[0] - innerStroke,
                    scoreRect[0] - innerStroke,
                    keyboardRect[2] + innerStroke,
                    scoreRect[0] - innerStroke
            };

            this.rightGuideBottom = new float[]{
                    keyboardRect[0] - innerStroke,
                    scoreRect[0] - innerStroke,
                    keyboardRect[0] - innerStroke,
                    selectorRect[3] + innerStroke
            };
        }

        // Called only after every paint and array has been assigned.
        rebuildCache();
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // A null canvas draws nothing.
        if (canvas == null) {
            return;
        }

        // `boardRect` is never painted here, so the board area stays black.
        canvas.drawColor(Color.BLACK);
        canvas.drawRect(outerFrame[0], outerFrame[1], outerFrame[2], outerFrame[3], borderPaint);
        canvas.drawLine(topDivider[0], topDivider[1], topDivider[2], topDivider[3], borderPaint);
        canvas.drawLine(bottomDivider[0], bottomDivider[1], bottomDivider[2], bottomDivider[3], borderPaint);

        // Each panel's frame and guides come before its fill. The fill starts where the frame
        // stroke's inner edge ends, so neither covers the other.
        canvas.drawRect(innerFrame[0], innerFrame[1], innerFrame[2], innerFrame[3], dividerPaint);
        // Passes the guide's start point and its length: the x span for the horizontal top guides
        // (flag true) and the y span for the vertical left guides (flag false).
        lineRenderer.drawTicks(topGuide[0], topGuide[1], topGuide[2] - topGuide[0], tickPaint, canvas, true);
        lineRenderer.drawTicks(bottomGuide[0], bottomGuide[1], bottomGuide[3] - bottomGuide[1], tickPaint, canvas, false);
        canvas.drawRect(scoreRect[0], scoreRect[1], scoreRect[2], scoreRect[3], backgroundPaint);

        canvas.drawLine(centerDivider[0], centerDivider[1], centerDivider[2], centerDivider[3], borderPaint);
        canvas.drawRect(innerBoardFrame[0], innerBoardFrame[1], innerBoardFrame[2], innerBoardFrame[3], dividerPaint);
        lineRenderer.drawTicks(leftGuideTop[0], leftGuideTop[1], leftGuideTop[2] - leftGuideTop[0], tickPaint, canvas, true);
        lineRenderer.drawTicks(leftGuideBottom[0], leftGuideBottom[1], leftGuideBottom[3] - leftGuideBottom[1], tickPaint, canvas, false);

        // The keyboard and selector are filled with the accent paint. The score panel uses the
        // frame colour.
        canvas.drawRect(keyboardRect[0], keyboardRect[1], keyboardRect[2], keyboardRect[3], buttonPaint);
        canvas.drawRect(innerKeyboardFrame[0], innerKeyboardFrame[1], innerKeyboardFrame[2], innerKeyboardFrame[3], dividerPaint);
        lineRenderer.drawTicks(rightGuideTop[0], rightGuideTop[1], rightGuideTop[2] - rightGuideTop[0], tickPaint, canvas, true);
        lineRenderer.drawTicks(rightGuideBottom[0], rightGuideBottom[1], rightGuideBottom[3] - rightGuideBottom[1], tickPaint, canvas, false);

        canvas.drawRect(selectorRect[0], selectorRect[1], selectorRect[2], selectorRect[3], buttonPaint);
    }

    /**
     * Returns a new array on each call, shifted into parent coordinates, so callers can keep or
     * change it without touching the frame's geometry.
     */
    public final float[] getBoardRect() {
        return new float[]{
                this.boardRect[0] + getX(),
                this.boardRect[1] + getY(),
                this.boardRect[2] + getX(),
                this.boardRect[3] + getY()
        };
    }

    /**
     * Rereads the current `ColorPalette` colours into the existing paints. No geometry is
     * recomputed. The method locks on the frame while doing so.
     */
    public final void applyTheme() {
        synchronized (this) {
            this.borderPaint.setColor(ColorPalette.frameColor);
            this.backgroundPaint.setColor(ColorPalette.frameColor);
            this.buttonPaint.setColor(ColorPalette.accentColor);
            this.tickPaint.setColor(ColorPalette.accentColor);
            this.dividerPaint.setColor(ColorPalette.dividerColor);
            rebuildCache();
        }
    }

}
