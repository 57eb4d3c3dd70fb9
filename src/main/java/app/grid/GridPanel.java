/*
 * Builds and owns the 9x9 grid of Cell sprites inside a rectangle given as left, top, right,
 * bottom. Cells are placed so that gaps of thick and thin line width separate them over a black
 * background. setCellContent then shows a chosen value in one cell and sets its colours, and
 * clearCellStates undoes that selection state on every cell.
 */
package app.grid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import app.surface.Sprite;

import data.CellInfo;
import app.game.ColorPalette;
import sudoku.game.GameController;

public final class GridPanel extends Sprite {
    public final Cell[][] cells;
    public final int size3;
    public final float thickLine;
    public final float thinLine;
    public final float cellSize;

    public GridPanel(final float strokeFactor, final float[] motherRoaster) {
        super(motherRoaster[0], motherRoaster[1], motherRoaster[2] - motherRoaster[0], motherRoaster[3] - motherRoaster[1]);
        this.setZLevel(1);
        GameController.getInstance();
        size3 = 9;
        cells = new Cell[9][9];

        float z = Math.min(getWidth(), getHeight());
        thickLine = strokeFactor * 1;
        thinLine = 0.4f * thickLine;
        // Four thick lines (outer edges and block borders) and six thin ones share the shorter
        // side with nine cells. For example, strokeFactor 5 on 500 pixels gives thick 5, thin 2
        // and cellSize (500 - 20 - 12) / 9 = 52.
        cellSize = (z - 4 * thickLine - 6 * thinLine) / 9;
        float[] xs = new float[9];
        float[] ys = new float[9];

        // cellTopLeft tracks the centre of the next line as if that line were thin. At block
        // borders it is shifted by the half-width difference to reach the thick line's centre, and
        // each cell starts half a line past that centre. With the numbers above, the offsets are
        // 5, 59, 113, 170 and so on; the pass at i == 9 only advances the cursor.
        float cellTopLeft = thinLine / 2;
        for (int i = 0; i <= size3; i++) {
            if (i % 3 == 0) {
                float complementary_margin = thickLine / 2 - thinLine / 2;
                float blockTopLeft = cellTopLeft + complementary_margin;
                if (i < size3) xs[i] = getX() + blockTopLeft + thickLine / 2;
                cellTopLeft = blockTopLeft + cellSize + thickLine / 2 + thinLine / 2;
            } else {
                if (i < size3) xs[i] = getX() + cellTopLeft + thinLine / 2;
                cellTopLeft = cellTopLeft + cellSize + thinLine;
            }
        }
        // Same walk for the vertical positions.
        cellTopLeft = thinLine / 2;
        for (int i = 0; i <= size3; i++) {
            if (i % 3 == 0) {
                float complementary_margin = thickLine / 2 - thinLine / 2;
                float blockTopLeft = cellTopLeft + complementary_margin;
                if (i < size3) ys[i] = getY() + blockTopLeft + thickLine / 2;
                cellTopLeft = blockTopLeft + cellSize + thickLine / 2 + thinLine / 2;
            } else {
                if (i < size3) ys[i] = getY() + cellTopLeft + thinLine / 2;
                cellTopLeft = cellTopLeft + cellSize + thinLine;
            }
        }

        // The first index picks the x position and the second the y position. Cell receives them
        // as its row and column arguments, and getCell indexes the same way.
        for (int j = 0; j < size3; j++) {
            for (int i = 0; i < size3; i++) {
                cells[j][i] = new Cell(xs[j], ys[i], cellSize, cellSize, j, i);
                cells[j][i].setState(getZLevel());
                addChild(cells[j][i]);
            }
        }
        rebuildCache();
    }

    @Override
    public final void onDraw(@Nullable Canvas canvas) {
        if (canvas == null) return;
        // Cells are placed with line-width gaps, so this black shows through them as the grid
        // lines.
        canvas.drawColor(Color.BLACK);
    }

    public Cell getCell(int column, int row) {
        return cells[column][row];
    }

    /**
     * Marks the cell as showing a selected value, lays out its origin and sets the colours that
     * onDraw will then keep. content must be non-null in mode 0 and in the bitmap mode. A pressed
     * cell gets the pressed fill. Otherwise, without accent, a non-zero default value turns the
     * text red in mode 0 or the fill red in other modes.
     */
    public void setCellContent(int column, int row, CellInfo content, boolean doUseAccent) {
        Cell cell = cells[column][row];
        Paint textPaint = cell.textPaint;
        Paint fillPaint = cell.fillPaint;
        cell.showingSelection = true;
        cell.valueContent = content;
        if (cell.mode == 0) {
            textPaint.setTextSize(cell.textSize);
            cell.selectedTextOrigin = cell.theme.bitmapHelperAlt.layoutText(cell.valueContent.text, cell.getWidth(), cell.getHeight(), textPaint);
            if (!cell.pressed) {
                int textColor = doUseAccent ? Color.BLUE : (cell.defaultContent.value != 0 ? Color.RED : Color.BLACK);
                textPaint.setColor(textColor);
                fillPaint.setColor(Color.WHITE);
            } else {
                fillPaint.setColor(ColorPalette.colorPressed);
            }
        } else {
            if (cell.mode == 1) {
                cell.selectedTextOrigin = new float[]{cell.getWidth() / 2.0f, cell.getHeight() / 2.0f};
            } else if (content.bitmap != null && !content.bitmap.isRecycled()) {
                cell.selectedTextOrigin = new float[]{(cell.getWidth() - content.bitmap.getWidth()) / 2.0f, (cell.getHeight() - content.bitmap.getHeight()) / 2.0f};
            }
            if (!cell.pressed) {
                int fillColor = doUseAccent ? Color.WHITE : (cell.defaultContent.value != 0 ? Color.RED : Color.WHITE);
                fillPaint.setColor(fillColor);
            } else {
                fillPaint.setColor(ColorPalette.colorPressed);
            }
        }
        cell.rebuildCache();
    }

    /**
     * Undoes setCellContent and the disabled and locked flags on every cell, holding each cell's
     * lock while its fields change; marked, focused, hinted and pressed are kept.
     */
    public void clearCellStates() {
        for (int j = 0; j < size3; j++) {
            for (int i = 0; i < size3; i++) {
                synchronized (cells[j][i]) {
                    cells[j][i].showingSelection = false;
                    cells[j][i].valueContent = null;
                    cells[j][i].disabled = false;
                    cells[j][i].locked = false;
                    cells[j][i].rebuildCache();
                }
            }
        }
    }
}
