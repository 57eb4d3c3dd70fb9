/*
 * Builds the options popup as a framed sprite whose children are LabelItem entries and
 * SeparatorItem dividers, placed top to bottom in a content area inset from the frame. Each
 * LabelItem's zLevel doubles as its identifier. setItemSelected finds an item by that number, sets
 * its selection mark and, for the customised entry, refreshes the difficulty shown in its text.
 * Two entries show icon bitmaps beside a column of text rows and fall back to text when the bitmap
 * cannot be loaded. onDraw paints only the frame.
 */
package app.menu2;

import app.sound.LayoutMath;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.util.ActivityHelper;
import app.game.ColorPalette;
import app.surface.Sprite;
import sudoku.SudokuGame;
import sudoku.game.GameController;

import java.util.concurrent.CopyOnWriteArrayList;

import rc4812.android.classicSudoku.R;

public final class OptionsMenu extends Sprite {

    public final LabelItem myGamesItem;
    public final LabelItem helpItem;
    public final ActivityHelper gridRenderer;
    public final Paint borderPaint, innerPaint, fillPaint;
    public final float[] outerBounds, innerBounds, topLine, leftLine;
    public LabelItem focusedItem;

    public OptionsMenu(float x, float y, float width, float height) {
        super(x, y, width, height);
        GameController controller = GameController.getInstance();
        // All line widths scale with the menu width: width 500 gives lw 6 and scaledLw 6.6.
        final float lw = width * 0.012f;
        final float scaledLw = 1.1f * lw;
        setZLevel(30);
        setState(30);
        focusedItem = null;
        gridRenderer = controller.bitmapHelperAlt;
        final float contentWidth, contentHeight, contentX, contentY;
        {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(lw);
            borderPaint.setColor(Color.DKGRAY);

            innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerPaint.setStyle(Paint.Style.STROKE);
            innerPaint.setStrokeWidth(scaledLw);
            innerPaint.setColor(ColorPalette.accentColor);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(scaledLw);
            fillPaint.setColor(Color.WHITE);
            final float half = lw / 2f, third = scaledLw / 2f;
            // Each rectangle is inset by half its stroke so the stroke stays inside the sprite;
            // the inner frame sits just inside the outer one.
            outerBounds = new float[]{
                    half, half, width - half, height - half
            };
            innerBounds = new float[]{
                    third + lw, third + lw, width - lw - third, height - lw - third
            };
            // onDraw draws these top and left edge segments in white over the frame.
            topLine = new float[]{
                    lw, lw, width - lw, lw
            };
            leftLine = new float[]{
                    lw, third + lw, lw, height - lw
            };

            // The inset clears both frames. x and y are added so child positions share the
            // coordinates of this menu's own position.
            final float margin = scaledLw + lw;
            float[] bounds = {
                    x + margin, y + margin, x + width - margin, y + height - margin
            };
            final float contentScale = 0.98f;
            contentWidth = (bounds[2] - bounds[0]) * contentScale;
            contentHeight = (bounds[3] - bounds[1]) * contentScale;
            contentX = LayoutMath.lerp((bounds[2] - bounds[0]), contentWidth, 2f, bounds[0]);
            contentY = LayoutMath.lerp((bounds[3] - bounds[1]), contentHeight, 2f, bounds[1]);
        }
        // The layout holds 12 rows of item height and 5 separators of 0.3 item height each. A
        // content height of 540 gives itemHeight 40 and spacing 12. Adding or removing a row or
        // separator means changing this divisor to match.
        final float itemHeight = contentHeight / (5 * 0.3f + 12);
        final float spacing = itemHeight * 0.3f;
        final float columnHalf = contentWidth / 2f;
        final float x1 = contentX;
        final float x2 = x1 + columnHalf;

        // The zLevel argument, from 31 to 48, is the entry's identifier for setItemSelected and
        // must be unique among the entries.
        addChild(new LabelItem(x1, contentY, contentWidth, itemHeight, controller.getStringOrDefault(R.string.nuevo, "New"), 31, false));
        float rowY = contentY + itemHeight;
        // Full-width horizontal separators use spacing as their height.
        addChild(new SeparatorItem(x1, rowY, contentWidth, spacing, lw, true));
        final float levelRow1 = rowY + spacing;
        final float levelRow2 = levelRow1 + itemHeight;
        final float levelRow3 = levelRow2 + itemHeight;
        // Difficulty entries fill two half-width columns, three rows on the left and two on the
        // right.
        addChild(new LabelItem(x1, levelRow1, columnHalf, itemHeight, controller.getStringOrDefault(R.string.iniciacion, "Initiation"), 32, true));
        addChild(new LabelItem(x1, levelRow2, columnHalf, itemHeight, controller.getStringOrDefault(R.string.principiante, "Beginner"), 33, true));
        addChild(new LabelItem(x1, levelRow3, columnHalf, itemHeight, controller.getStringOrDefault(R.string.Intermedio, "Intermediate"), 34, true));
        addChild(new LabelItem(x2, levelRow1, columnHalf, itemHeight, controller.getStringOrDefault(R.string.Avanzado, "Advanced"), 35, true));
        addChild(new LabelItem(x2, levelRow2, columnHalf, itemHeight, controller.getStringOrDefault(R.string.experto, "Expert"), 36, true));
        rowY = levelRow3 + itemHeight;
        addChild(new LabelItem(x1, rowY, contentWidth, itemHeight, controller.getStringOrDefault(R.string.personalizado, "Customized"), 37, true));
        rowY += itemHeight;
        addChild(new SeparatorItem(x1, rowY, contentWidth, spacing, lw, true));
        final float styleRow1 = rowY + spacing;
        final float styleRow2 = styleRow1 + itemHeight;
        // Style entries form a 2 by 2 grid; their identifiers run 45 and 47 down the left column
        // and 46 and 48 down the right.
        addChild(new LabelItem(x1, styleRow1, columnHalf, itemHeight, controller.getStringOrDefault(R.string.numeros, "Numbres"), 45, true));
        addChild(new LabelItem(x1, styleRow2, columnHalf, itemHeight, controller.getStringOrDefault(R.string.figuras, "Shapes"), 47, true));
        addChild(new LabelItem(x2, styleRow1, columnHalf, itemHeight, controller.getStringOrDefault(R.string.colores, "Colors"), 46, true));
        addChild(new LabelItem(x2, styleRow2, columnHalf, itemHeight, controller.getStringOrDefault(R.string.frutas, "Fruits"), 48, true));
        rowY = styleRow2 + itemHeight;
        addChild(new SeparatorItem(x1, rowY, contentWidth, spacing, lw, true));

        // Icon buttons sit to the right of a text column, split off by a vertical separator.
        final float myGamesBitmapSize = itemHeight * 2f;
        // The icon cell holds two item heights of bitmap plus half an item of padding. With
        // itemHeight 40 that is an 80 px bitmap in a 100 px cell, and the text column gets the
        // width left after the cell and one separator.
        final float iconWidth = itemHeight / 2f + myGamesBitmapSize;
        final float myGamesTextWidth = contentWidth - iconWidth - spacing;
        // Rounded to whole pixels for loading. The icon item is this tall, so it spans about the
        // two text rows beside it.
        final float iconSize = Math.round(myGamesBitmapSize);
        final float dividerX = x1 + myGamesTextWidth;
        final float iconX = dividerX + spacing;
        rowY += spacing;
        final Bitmap myGamesBitmap = controller.bitmapHelper.loadBitmap(iconSize, iconSize, R.drawable.icon_games);
        // A missing or recycled bitmap falls back to a text label, so the entry still exists.
        if (myGamesBitmap != null && !myGamesBitmap.isRecycled()) {
            myGamesItem = new LabelItem(iconX, rowY, iconWidth, iconSize, myGamesBitmap, 44, false);
        } else {
            myGamesItem = new LabelItem(iconX, rowY, iconWidth, iconSize, "My Games", 44, false);
        }
        addChild(myGamesItem);

        // The vertical separator uses spacing as its width and runs the full icon height.
        addChild(new SeparatorItem(dividerX, rowY, spacing, iconSize, lw, false));
        addChild(new LabelItem(x1, rowY, myGamesTextWidth, itemHeight, controller.getStringOrDefault(R.string.visor, "Viewfinder"), 38, true));
        rowY += itemHeight;
        addChild(new LabelItem(x1, rowY, myGamesTextWidth, itemHeight, controller.getStringOrDefault(R.string.sonido, "Sound"), 39, true));
        rowY += itemHeight;
        addChild(new SeparatorItem(x1, rowY, contentWidth, spacing, lw, true));

        rowY += spacing;
        final Bitmap helpBitmap = controller.bitmapHelper.loadBitmap(iconSize, iconSize, R.drawable.help);
        if (helpBitmap != null && !helpBitmap.isRecycled()) {
            helpItem = new LabelItem(iconX, rowY, iconWidth, iconSize, helpBitmap, 43, false);
        } else {
            helpItem = new LabelItem(iconX, rowY, iconWidth, iconSize, "Help", 43, false);
        }
        addChild(helpItem);
        addChild(new SeparatorItem(dividerX, rowY, spacing, iconSize, lw, false));

        // These two entries and Exit are built without a selection circle.
        addChild(new LabelItem(x1, rowY, myGamesTextWidth, itemHeight, controller.getStringOrDefault(R.string.color, "Color"), 40, false));
        rowY += itemHeight;
        addChild(new LabelItem(x1, rowY, myGamesTextWidth, itemHeight, controller.getStringOrDefault(R.string.mejores_tiempos, "Best times"), 41, false));
        rowY += itemHeight;
        addChild(new SeparatorItem(x1, rowY, contentWidth, spacing, lw, true));
        addChild(new LabelItem(x1, rowY + spacing, contentWidth, itemHeight, controller.getStringOrDefault(R.string.salir, "Exit"), 42, false));

        // Every child takes the menu's zLevel, 30, as its state; the entries keep their own
        // zLevels as identifiers.
        for (final Sprite c : (CopyOnWriteArrayList<Sprite>) children) {
            c.setState(getZLevel());
        }
        focusedItem = null;
        rebuildCache();
    }

    @Override
    public final void recycle() {
        // The two icon items are also recycled here. LabelItem.recycle handles being called again
        // on an already recycled or nulled bitmap.
        super.recycle();
        if (helpItem != null) {
            helpItem.recycle();
        }
        if (myGamesItem != null) {
            myGamesItem.recycle();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Draws the background first, then the dark grey outer frame and the accent inner frame,
        // then white segments along the top and left edges. The boolean picks horizontal or
        // vertical.
        canvas.drawColor(Color.BLACK);
        canvas.drawRect(outerBounds[0], outerBounds[1], outerBounds[2], outerBounds[3], borderPaint);
        canvas.drawRect(innerBounds[0], innerBounds[1], innerBounds[2], innerBounds[3], innerPaint);
        gridRenderer.drawSegment(topLine[0], topLine[1], topLine[2] - topLine[0], fillPaint, canvas, true);
        gridRenderer.drawSegment(leftLine[0], leftLine[1], leftLine[3] - leftLine[1], fillPaint, canvas, false);
    }

    /**
     * Finds the first child whose zLevel matches and casts it to LabelItem; an unknown zLevel
     * changes nothing.
     */
    public final void setItemSelected(int zLevel, boolean selected) {
        LabelItem item = null;
        if (children != null) {
            for (final Sprite c : (CopyOnWriteArrayList<Sprite>) children) {
                if (c.getZLevel() == zLevel) {
                    item = (LabelItem) c;
                    break;
                }
            }
        }
        if (item != null) {
            // For the customised entry (37), any existing " (" suffix is cut off before the
            // current difficulty is appended, so repeated calls don't stack. With difficulty value
            // 55, "Customized (40)" becomes "Customized (55)".
            if (zLevel == 37) {
                String difficulty = Integer.toString(SudokuGame.getInstance().getDifficultyValue());
                item.text = LayoutMath.append(new StringBuilder(), item.text.split(" \\(")[0], " (", difficulty, ")");
                if (item.selected != selected) {
                    item.selected = selected;
                }
                item.rebuildCache();
                return;
            }
            if (item.selected != selected) {
                item.selected = selected;
            }
            // The cache is rebuilt on every call, so changed text or selection shows on the next
            // draw.
            item.rebuildCache();
        }
    }
}
