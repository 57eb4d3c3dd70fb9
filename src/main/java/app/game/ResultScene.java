package app.game;

import android.content.SharedPreferences;

import app.surface.TouchHandler;

import sudoku.game.GameController;
import app.menu.BitmapLabel;
import app.menu.VariantButtonItem;
import app.records.RecordStore;
import sudoku.StringPair;
import sudoku.SudokuGame;
import app.surface.Sprite;
import app.game.ui.GameView;
import sudoku.view.TextLabel;

import rc4812.android.classicSudoku.R;

public final class ResultScene extends TouchHandler {

    public static ResultScene current; // instancia actual de la interfaz de usuario que muestra el resultado
    public final GameView boardLayout;
    public final SudokuGame game;
    public boolean solutionUsed;
    public float panelWidth;
    public float centerX;
    public float centerY;
    public BitmapLabel errorPanel;
    public VariantButtonItem resultPanel;

    public ResultScene() {
        super(4);
        boardLayout = ((GameController) a).panels; // referencia a la interfaz de usuario del gameBoard
        game = SudokuGame.getInstance(); // referencia al juego para mostrar su resultado final
        current = this; // establece la instancia actual de la interfaz de usuario que muestra el resultado
    }

    @Override
    public final void e(int eventType, Sprite panel) {
        showResult(); // muestra el resultado de la partida finalizada
    }

    // persiste el resultado de la partida y muestra el panel de resultados o el mensaje de error según el estado del juego
    public final void showResult() {
        final GameController controller = (GameController) this.a;
        float[] mat = boardLayout.getAreaUtilTablero();     // coordenadas del área útil del tablero: {minX, minY, maxX, maxY}
        float boardMaxY = mat[3];
        float boardMinY = mat[1];
        float boardMaxX = mat[2];
        float boardMinX = mat[0];
        // Panel size and centre both come from the usable board area, so the result and error
        // panels stay centred on the board rather than on the screen. For example, minX 40 and
        // maxX 680 give panelWidth 640 and centerX 360.
        centerX = (panelWidth = boardMaxX - boardMinX) / 2f + boardMinX; // obtenemos el punto central del área útil del tablero (cx, cy) = ((maxX-minX)/2 + minX, (maxY - minY)/2 + minY)
        centerY = (boardMaxY - boardMinY) / 2f + boardMinY;
        final SudokuGame game = this.game;

        // si el tablero está completo y es correcto
        if (game.isFull() && game.isValid()) {
            controller.resetTimer();

            // 1.- Leer los registros del nivel del Sudoku finalizado
            solutionUsed = game.solutionShown;
            final int levelId = game.getDifficultyValue();
            SharedPreferences settings = GameController.getInstance().activity.getSharedPreferences("fileRecords9", 0);
            String stored;
            StringPair storedRecords;
            // Missing preferences or a missing key both leave the stored records null, which later
            // shows the placeholder time "-:--:--" as the previous record.
            if (settings != null && (stored = settings.getString(Integer.toString(levelId), null)) != null) {
                storedRecords = RecordStore.parseRecord(stored);
            } else {
                storedRecords = null;
            }
            // registros para esta dificultad, o null si no existen
            String[] records = (storedRecords != null) ? new String[]{storedRecords.first, storedRecords.second} : null;
            final String ellapsedGame = game.elapsedText; // transcurrido en el juego

            // nombre de la dificultad del juego según el número de valores fijos
            GameController context = GameController.getInstance();
            SudokuGame.getInstance();
            int levelValue = game.getDifficultyValue();
            String levelGame = context.getStringOrDefault(R.string.personalizado, "Customized");
            if (levelValue == SudokuGame.easyLimits[0]) {
                levelGame = context.getStringOrDefault(R.string.iniciacion, "Initiation");
            } else if (levelValue == SudokuGame.mediumLimits[0]) {
                levelGame = context.getStringOrDefault(R.string.principiante, "Beginner");
            } else if (levelValue == SudokuGame.hardLimits[0]) {
                levelGame = context.getStringOrDefault(R.string.Intermedio, "Intermediate");
            } else if (levelValue == SudokuGame.expertLimits[0]) {
                levelGame = context.getStringOrDefault(R.string.Avanzado, "Advanced");
            } else if (levelValue == SudokuGame.masterLimits[0]) {
                levelGame = context.getStringOrDefault(R.string.experto, "Expert");
            }
            // The game is marked finished before any record is saved, so this also happens when
            // the game does not count for the records.
            controller.finished = true;
            controller.stopSound(1);

            // 2.- Determinar resultado del sudoku finalizado usando los registros de este nivel
            int result; // 0: sin récord, 1: nuevo récord, 2: partida no válida para los registros
            // Games where a solution or clue was generated are never compared or saved, and they
            // show a notice instead of a trophy.
            if (solutionUsed) {
                result = 2; // el juego no cuenta para los registros
            } else {
                final int key = game.getDifficultyValue();
                final String time = game.elapsedText;
                SharedPreferences prefs = GameController.getInstance().activity.getSharedPreferences("fileRecords9", 0);
                String storedValue;
                StringPair newRecords;
                if (prefs != null && (storedValue = prefs.getString(Integer.toString(key), null)) != null) {
                    newRecords = RecordStore.parseRecord(storedValue);
                } else {
                    newRecords = null;
                }
                if (newRecords != null) {
                    // el récord ha cambiado si no existía o si este juego ha sido más rápido (es decir, menos tiempo)
                    long nsRecord = RecordStore.toSeconds(newRecords.first);
                    // A stored best of zero seconds is treated as no record, so any time beats it.
                    // An equal time is not a new record.
                    if (nsRecord != 0L && RecordStore.toSeconds(time) >= nsRecord) {
                        result = 0;
                    } else {
                        newRecords.first = time;
                        result = 1;
                    }

                    // se determina el tiempo medio incluyendo el del juego actual
                    String recordAverage = newRecords.second;
                    long nsEllapsedGame = RecordStore.toSeconds(time);
                    // This is a running pairwise average, not a true mean: each finish counts as
                    // much as all earlier ones together. For example, an average of 300 s and a
                    // game of 500 s give 400 s.
                    long nsReal = (RecordStore.toSeconds(recordAverage) + nsEllapsedGame) / 2L;
                    // At zero the stored average text is kept unchanged instead of being
                    // reformatted.
                    if (nsReal != 0L) {
                        int hours = (int) (nsReal / 3600L);
                        long rest = nsReal % 3600L;
                        int minutes = (int) (rest / 60L);
                        int seconds = (int) (rest % 60L);
                        // The time is rebuilt as H:MM:SS with zero padding. For example, 3725 s
                        // gives hours 1, minutes 2 and seconds 5, so "1:02:05".
                        String strHima = new StringBuilder(minutes < 10 ? "0" : "")
                                .append(Integer.toString(minutes)).append(":").toString();
                        strHima = new StringBuilder(seconds < 10 ? strHima.concat("0") : strHima)
                                .append(Integer.toString(seconds)).toString();
                        recordAverage = Integer.toString(hours) + ":" + strHima;
                    }
                    newRecords.second = recordAverage;
                } else {
                    // 1er juego finalizado de este nivel
                    newRecords = new StringPair(time, time);
                    result = 1;
                }

                // 3.- Almacena los registros en SharedPreferences
                SharedPreferences.Editor editor = GameController.getInstance().activity.getSharedPreferences("fileRecords9", 0).edit();
                // The value is stored as best and average joined with "-". RecordStore.parseRecord
                // has to read this same layout back.
                String value = new StringBuilder().append(newRecords.first).append("-").append(newRecords.second).append("-").toString();
                editor.putString(Integer.toString(key), value);
                editor.apply();
            }

            // 4.- Muestra el mensaje final con los resultados en un panel combinado
            float width = (panelWidth * 0.9f);
            float height = (panelWidth * 0.7f);
            float x = centerX - width / 2f;
            float y = centerY - height / 2f;
            // "-:--:--" stands in for a level that had no stored record.
            final String record = (records == null) ? "-:--:--" : records[0]; // mejor tiempo anterior para el nivel
            int mLevelValue = game.getDifficultyValue();
            Integer cup = (result == 1) ? Integer.valueOf(R.drawable.copa) : null; // recurso con el pequeño icono para indicar que hay record
            VariantButtonItem panel = new VariantButtonItem(x, y, width, height, cup, 0);
            panel.setZLevel(51); // establece un nivel de profundidad superior al máximo de los widgets del tablero del juego para que se pinte por encima

            // 5.- Agrega las etiquetas de texto de resultado ordenadas verticalmente
            context = GameController.getInstance();
            float PADDING = panel.borderWidth;
            float PADDING_2 = PADDING / 4f;
            float[] insets = panel.bounds;
            float l = x + insets[0] + PADDING; // margen izquierdo
            float t = y + insets[1] + PADDING; // margen superior
            float r = x + insets[2] - PADDING; // margen derecho
            float b = y + insets[3] - PADDING; // margen inferior
            float w = r - l; // ancho para todas las etiquetas
            // The content height is split into five units after three quarter-padding gaps. Row
            // heights are h, h/2, 2h, h and h/2, which add up to 5h.
            float h = (b - t - 3f * PADDING_2) / 5f; // celdas de igual tamaño
            float th = h * 0.85f; // tamaño texto
            // The first two rows take the whole width; the trophy is a faded picture behind them.
            float maxRegionWith = w;
            String texto = context.getStringOrDefault(R.string.Nivel, "Level").concat(" ".concat(levelGame));
            panel.addChild(new TextLabel(l, t, maxRegionWith, h, texto, th, 1, -1));
            float halfGap = PADDING_2 / 2f;
            float row2 = halfGap + h + t;
            texto = context.getStringOrDefault(R.string.valoresFijosInicio, "Fixed start values").concat(": " + Integer.toString(mLevelValue));
            float smallH = h / 2f;
            float smallTh = 0.6f * h;
            panel.addChild(new TextLabel(l, row2, maxRegionWith, smallH, texto, smallTh, 1, -1));
            float row3 = halfGap + smallH + row2;
            texto = (result == 1) ? context.getStringOrDefault(R.string.nuevoRecord, "New Record") : context.getStringOrDefault(R.string.finPartida, "Game Over");
            float bigH = h * 2f;
            // A text size of 0 is passed here, unlike the other rows, which use a size taken from
            // the row height.
            panel.addChild(new TextLabel(l, row3, w, bigH, texto, 0, 1, -256));
            float row4 = bigH + PADDING_2 + row3;
            panel.addChild(new TextLabel(l, row4, w, h, ellapsedGame, th, 1, -256));
            panel.target = "";
            // The label depends on the result: a new record shows the time it replaced, otherwise
            // the record that still stands.
            panel.target = (result == 1) ? context.getStringOrDefault(R.string.recordAnterior, "Previus record") : context.getStringOrDefault(R.string.recordVigente, "Current record");
            String recordText = ((String) panel.target).concat(" " + record);
            panel.target = recordText;
            panel.addChild(new TextLabel(l, h + PADDING_2 + row4, w, smallH, recordText, smallTh, 1, -1));
            // The cache is rebuilt only after every child label has been added.
            panel.rebuildCache();

            // Muestra un mensaje extra si la partida no cuenta para los registros por haberse generado la solución o una pista
            if (result == 2) {
                context.showMessageDelayed(17, context.getStringOrDefault(R.string.solPisGenerada, "The game will not be taken into account for the records.\nSolution or clue generated."));
            }

            // Agrega el widget con el resultado final del juego
            resultPanel = panel;
            // The result panel is added at slot 7, the same slot the error panel uses.
            controller.panels.addSpriteAt(7, panel);
        } else {
            // si el tablero contiene cualquier error se muestra un mensaje especial
            controller.stopSound(2);
            float width = (panelWidth * 0.9f);
            float height = (panelWidth * 0.4f);
            float x = centerX - width / 2f;
            float y = centerY - height / 2f;
            String text = controller.getStringOrDefault(R.string.sudokuIncorrecto, "Wrong\nSudoku");
            float textSize = Math.max(height, width) * 0.1f;
            errorPanel = new BitmapLabel(x, y, width, height, text, textSize);
            errorPanel.setZLevel(51); // establece un nivel de profundidad superior al máximo de los widgets del tablero del juego para que se pinte por encima
            controller.panels.addSpriteAt(7, errorPanel);
        }
    }

    // libera los recursos utilizados por el mensaje
    @Override
    public final void g() {
        // Synchronized so that releasing a panel cannot overlap another release of the same scene.
        synchronized (this) {
            if (resultPanel != null) {
                // si la partida no cuenta para los registros, se oculta el aviso mostrado
                if (solutionUsed) {
                    final GameController controller = (GameController) this.a;
                    controller.dismissSnackbar();
                }

                // se cambia el estado del panel para que no responda a los eventos y se libera
                resultPanel.setDisabled(true);
                ((GameController) a).panels.removeSprite(resultPanel);
                // The panel is disabled and removed from the board before it is recycled, so it is
                // never drawn or touched after being freed.
                resultPanel.recycle();
                resultPanel = null;
            } else if (errorPanel != null) {
                errorPanel.setDisabled(true);                // el panel de error deja de responder a las pulsaciones del usuario
                ((GameController) a).panels.removeSprite(errorPanel);
                errorPanel.recycle();
                errorPanel = null;
            }

            ((GameController) a).pauseSounds();
            // Clearing the static reference lets a new scene register itself.
            current = null;
        }
    }
}
