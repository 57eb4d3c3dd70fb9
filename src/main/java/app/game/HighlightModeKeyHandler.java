/*
 * Changes the game's highlight mode according to the z level of the keypad sprite that was
 * touched. When the mode differs from the stored one, the new value is written to the game's
 * timePlayed field and the cells are rescaled. Then, with rendering paused, the mode is pushed
 * into every grid cell and every keypad key, and each one is laid out and recached so it redraws
 * in the new mode.
 */
package app.game;

import app.surface.TouchHandler;

import app.game.ui.GameView;
import app.grid.Cell;
import app.grid.GridPanel;
import app.surface.Sprite;
import keypad.NumberKey;
import sudoku.SudokuGame;
import sudoku.game.GameController;

/**
 * Allows to select highlight mode in the keypad.
 * 
 */
public final class HighlightModeKeyHandler extends TouchHandler
{

    public HighlightModeKeyHandler(int kind)
    {
        super(kind);
    }

    @Override
    public void g()
    {
    }

    @Override
    public void e(int mode, Sprite s)
    {
        GameController controller = (GameController) a;
        SudokuGame game = controller.game;
        GameView panels = controller.panels;
        // Does nothing until both the game and the view exist.
        if (game != null && panels != null)
        {
            int newTimePlayed = 0;
            int zl = s.getZLevel();
            // Z levels map to modes as 46 to 1, 47 to 3 and 48 to 2; any other level selects 0.
            switch (zl)
            {
                case 46:

                    newTimePlayed = 1;
                    break;
                case 47:

                    newTimePlayed = 3;
                    break;
                case 48:

                    newTimePlayed = 2;
                    break;
                default:
                    break;
            }

            // Touching the key for the mode already active skips the rescale and the whole redraw.
            if (game.timePlayed != newTimePlayed)
            {

                game.timePlayed = newTimePlayed;
                controller.rescaleCells();
                panels.pauseRender();
                try
                {
                    GridPanel tablero = panels.getPanelTablero();
                    // size3 serves as both the row count and the column count of the cell array.
                    int size = tablero.size3;
                    for (int r = 0; r < size; r++)
                    {
                        for (int c = 0; c < size; c++)
                        {
                            Cell cell = tablero.cells[r][c];
                            cell.mode = newTimePlayed;
                            cell.layoutContent();
                            cell.rebuildCache();
                        }
                    }
                    NumberKey[] k = panels.getPanelTeclado().keys;
                    for (NumberKey keypadKey : k)
                    {
                        keypadKey.highlightMode = newTimePlayed;
                        keypadKey.refreshLayout();
                        keypadKey.rebuildCache();
                    }
                } finally
                {
                    panels.resumeRender();
                }
            }
        }
    }
}
