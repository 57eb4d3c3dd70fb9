/*
 * Hosts the game surface: it fixes the surface size, installs the model's sound player as touch
 * listener and keeps one frame plus four panels as sprites. Panels take their bounds from `frame`
 * rects shifted by the frame's position, so `frame` must be assigned before `getAreaUtilTablero`
 * or any create method is called. `release` stops rendering, clears queued work and layers, then
 * recycles every sprite it holds.
 */
package app.game.ui;

import android.graphics.Color;

import app.clock.ControlPanel;
import sudoku.game.GameController;
import app.grid.GridPanel;
import keypad.NumberPad;
import app.sound.SoundPlayer;

public final class GameView extends app.surface.GameView {

    public final GameController model;
    public FrameLayer frame;
    /**
     * Not read in this class.
     */
    public float scale;

    public ControlPanel scorePanel;
    public GridPanel boardPanel;
    public NumberPad keyboardPanel;
    public app.ui.board.ControlPanel selectorPanel;

    public boolean enabled;

    public final int[] size;
    public final static int INITIAL_STATE = 0;

    /**
     * `size` is {width, height} of the drawing surface. The holder is locked while its fixed size
     * is set.
     */
    public GameView(GameController model, int[] size) {
        super(model.activity);
        scorePanel = null;
        boardPanel = null;
        keyboardPanel = null;
        selectorPanel = null;

        this.model = model;
        this.size = size;

        setBackgroundColor(Color.TRANSPARENT);
        synchronized (holder) {
            holder.setFixedSize(size[0], size[1]);
        }

        // Reuses the model's existing player when there is one. Otherwise it creates one and
        // stores it back on the model, so later views share the same instance.
        SoundPlayer timer = model.timer;
        if (timer == null) {
            timer = new SoundPlayer(model);
            model.timer = timer;
        }

        touchListener = timer;
    }

    public final float[] getAreaUtilTablero() {
        return frame.getBoardRect();
    }

    public final ControlPanel getPanelMarcadores() {
        return scorePanel;
    }

    public final app.ui.board.ControlPanel getPanelSelector() {
        return selectorPanel;
    }

    public final GridPanel getPanelTablero() {
        return boardPanel;
    }

    public final NumberPad getPanelTeclado() {
        return keyboardPanel;
    }

    public final void release() {
        synchronized (this) {
            // Clear failures of the three listed types are ignored so the remaining teardown steps
            // still run.
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                try {
                    pendingTasks.clear();
                } catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) {
                }
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            stopRender();

            try {
                listeners.clear();
            } catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) {
            }
            try {
                layers.clear();
            } catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) {
            }

            if (touchListener != null) {
                touchListener = null;
            }
        }

        // Recycling happens outside the lock, after layers have been cleared.
        if (frame != null) {
            frame.recycle();
        }
        if (scorePanel != null) scorePanel.recycle();
        if (boardPanel != null) boardPanel.recycle();
        if (keyboardPanel != null) keyboardPanel.recycle();
        if (selectorPanel != null) selectorPanel.recycle();
    }

    /**
     * Any previous panel is removed and recycled before its replacement is added, so repeated
     * calls never leave two score panels. The panel receives the value `enabled` holds at this
     * moment.
     */
    public final void createScorePanel() {
        if (scorePanel != null) {
            removeSprite(scorePanel);
            scorePanel.recycle();
        }
        // frame-local rect shifted by the frame's position
        float[] scoreRectAdjusted = new float[]{
                frame.scoreRect[0] + frame.getX(),
                frame.scoreRect[1] + frame.getY(),
                frame.scoreRect[2] + frame.getX(),
                frame.scoreRect[3] + frame.getY()
        };
        scorePanel = new ControlPanel(scoreRectAdjusted, enabled);
        // Score, keyboard and selector panels go in at sprite indexes 1, 3 and 4 respectively.
        addSpriteAt(1, scorePanel);
    }

    public final void createSelectorPanel() {
        if (selectorPanel != null) {
            removeSprite(selectorPanel);
            selectorPanel.recycle();
        }
        float[] panelSelectorAjustado = new float[]{
                frame.selectorRect[0] + frame.getX(),
                frame.selectorRect[1] + frame.getY(),
                frame.selectorRect[2] + frame.getX(),
                frame.selectorRect[3] + frame.getY()
        };
        selectorPanel = new app.ui.board.ControlPanel(panelSelectorAjustado);
        addSpriteAt(4, selectorPanel);
    }

    public final void createKeyboardPanel() {
        if (keyboardPanel != null) {
            removeSprite(keyboardPanel);
            keyboardPanel.recycle();
        }
        float[] panelTecladoAjustado = new float[]{
                frame.keyboardRect[0] + frame.getX(),
                frame.keyboardRect[1] + frame.getY(),
                frame.keyboardRect[2] + frame.getX(),
                frame.keyboardRect[3] + frame.getY()
        };
        keyboardPanel = new NumberPad(panelTecladoAjustado);
        addSpriteAt(3, keyboardPanel);
    }

}
