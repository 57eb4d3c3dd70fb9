package app.game;

import androidx.activity.i_2;
import app.surface.TouchHandler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.grid.Cell;
import app.grid.GridPanel;
import data.CellInfo;
import sudoku.game.GameController;
import sudoku.SudokuGame;
import app.surface.Sprite;
import app.surface.TickListener;

import rc4812.android.classicSudoku.R;

public final class MessageScene extends TouchHandler implements TickListener {
    /**
     * Static, so it is shared by every instance. It stays true while conflict cells are
     * highlighted and blocks new messages until the solution is applied.
     */
    public static boolean busy;
    public final SudokuGame game;
    public final GridPanel panel;
    public float elapsed;
    public ArrayList hintCells;
    /**
     * Atomic because it is read and written both from the tick callback and from event handling.
     */
    public final AtomicBoolean done;
    public boolean finished;

    public MessageScene() {
        super(4);
        game = SudokuGame.getInstance();
        panel = ((GameController) a).panels.getPanelTablero();
        hintCells = null;
        finished = false;
        done = new AtomicBoolean(false);
    }

    @Override
    public final void onTick(long delta) {
        synchronized (this) {
            if (!done.get()) {
                elapsed += (float) delta;
                // The board is solved only after 850 ms of accumulated ticks. Later ticks do
                // nothing until event 0 resets the flag.
                if (elapsed > 850.0F) { // cuando acaba el ciclo de la animación en milisegundos
                    done.set(true);  // se asegura de establecer el estado a finalizado
                    elapsed = 0;     // e inicializa el siguiente tiempo de animación a cero para la próxima resolución
                    final GameController controller = (GameController) this.a;
                    controller.dismissSnackbar();
                    controller.stopSound(7);
                    game.buildSolution();
                    for (int y = 0; y < 9; y++) {
                        for (int x = 0; x < 9; x++) {
                            // The answer grid is preferred over the solution when it exists. A
                            // cell counts as a success when the player's value matches it.
                            final CellInfo cellResolved = controller.getCellDetails((controller.game.answer != null) ? controller.game.answer[y][x] : controller.game.finalSolution[y][x]);  // datos gráficos del valor resultante
                            final boolean success = (cellResolved.value == game.getValue(y, x));
                            panel.setCellContent(y, x, cellResolved, success);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void e(int eventType, Sprite sprite) {
        switch (eventType) {
            case 0: {
                // Event 0 starts the solving animation. Registering the tick listener is what
                // drives onTick.
                done.set(false);    // resetea el indicador de resolución (y finalización de la animación)
                elapsed = 0;        // inicializa el tiempo de la animación a cero
                ((GameController) a).panels.addListener(this);
                break;
            }
            case 1:
            case 3:
            case 4: {
                refreshMessage();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void g() {}

    @Override
    public final void k() {
        finished = true;
        refreshMessage();
    }

    // refresca el mensaje con el resultado del estado del juego
    public final void refreshMessage() {
        final GameController controller = (GameController) this.a;
        // The ticker is always removed, so refreshing mid-animation stops it before the board is
        // solved.
        controller.panels.removeListener(this); // detiene el ticker

        // si se ha resuelto el sudoku sólo se restablece el estado de las celdas
        if (done.get()) {
            busy = false;
            // After the solution is applied, the busy state is cleared and every cell's selection
            // and highlight are reset.
            for (int row = 0, col, len = panel.size3; row < len; row++) {
                for (col = 0; col < len; col++) {
                    final Cell cell = panel.cells[row][col];
                    cell.showingSelection = false;
                    cell.valueContent = null;
                    cell.rebuildCache();
                }
            }
        }

        // genera un mensaje con el resultado del estado del juego si no ha concluido aún la resolución del sudoku
        else if (!busy && !finished) {
            String msg;
            int idMsg, pos = 2;
            boolean isError = false;

            if (!game.isFull()) {
                if (!game.isValid()) {
                    msg = "Sudoku with errors.";            // idioma por defecto
                    idMsg = R.string.conErrores;            // identificador de recurso del idioma
                    isError = true;
                } else {
                    // falta alguna celda por rellenar: se comprueba si los valores actuales tienen solución
                    int[][] values = new int[9][9];
                    for (int row = 0; row < 9; row++) {
                        for (int col = 0; col < 9; col++) {
                            values[row][col] = game.getValue(row, col);
                        }
                    }
                    short filled = 0;
                    for (int row = 0; row < 9; row++) {
                        for (int col = 0; col < 9; col++) {
                            if (values[row][col] != 0) {
                                filled++;
                            }
                        }
                    }
                    idMsg = R.string.infoNoGenerada;
                    msg = "Reliable information could not be generated.\nEnter more values and try again.";
                    // The solver runs only when at least 20 cells are filled. With fewer, the
                    // message about unreliable information is kept.
                    if (filled >= 20) {
                        try {
                            if (!game.solve(values)) {
                                msg = "With current values NO SOLUTION.";
                                idMsg = R.string.noSolucion;
                            } else {
                                msg = "With the current values THERE IS SOLUTION.";
                                idMsg = R.string.siSolucion;
                            }
                        } catch (Exception ex) {
                            // si la comprobación falla se mantiene el mensaje informativo
                        }
                    }
                }
            } else {
                // verifica si el sudoku está completo y es válido
                if (game.isFull() ? game.isValid() : false) {
                    msg = "Sudoku Finished and Correct";
                    idMsg = R.string.sudokuFinalizado;
                } else {
                    msg = "Wrong\nSudoku";
                    idMsg = R.string.sudokuIncorrecto;
                }
            }

            // concatena el mensaje con el texto de información
            msg = controller.getStringOrDefault(idMsg, msg).concat("\n\n".concat(controller.getStringOrDefault(R.string.solucionLongPress, "\n\nHold down to generate the solution.")));
            // Errors use position 0 or 1 depending on orientation. Every other message uses
            // position 2.
            controller.showMessageDelayed(isError ? (controller.screenMetrics.visible ? 0 : 1) : pos, msg);

            // obtiene las celdas conflictivas si el sudoku no es válido
            if (!game.isValid()) {
                hintCells = game.findConflicts();
                // An empty conflict list is turned into null so that no highlighting or timer is
                // started.
                if (hintCells.isEmpty()) {
                    hintCells = null;
                }
            }

            // resalta las celdas conflictivas si las hubiera
            if (hintCells != null) {
                busy = true; // activa el modo ocupado mientras las celdas conflictivas estén resaltadas
                for (Object coord : hintCells) {
                    final Cell cell = panel.getCell(((int[]) coord)[0], ((int[]) coord)[1]);
                    cell.hinted = true;
                    cell.rebuildCache();
                }
                // The highlighted cells stay marked until the scheduled timer fires 4000 ms later.
                final i_2 timer = new i_2(28, this);
                controller.panels.postDelayedTask(4000L, timer); // 4 segundos
            }
        }
    }

}
