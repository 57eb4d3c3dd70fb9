package keypad;

import android.graphics.Canvas;

import app.surface.Sprite;
import sudoku.game.GameController;

/**
 * The number pad: keys 1 to 9 in three rows, at z 3. Mode 1 places values, so one key at most is
 * selected (selectedKey); mode 0 edits notes, and every key of a note of the cell is selected.
 */
public final class NumberPad extends Sprite {

    public final NumberKey[] keys;
    public final GameController controller;
    public NumberKey selectedKey;
    public int mode;

    /** rect is {left, top, right, bottom}. */
    public NumberPad(float[] rect) {
        super(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
        setZLevel(3);
        controller = GameController.getInstance();
        mode = 1;
        float keyWidth = getWidth() / 3f;
        float keyHeight = getHeight() / 3f;
        // Keys touch each other; their frames make the gaps. The border is 6.5% of the smaller key
        // side, as on the control panel.
        float border = Math.min(keyWidth, keyHeight) * 0.065f;
        keys = new NumberKey[9];
        for (int i = 0; i < 9; i++) {
            // i % 3 is the column and i / 3 the row; index 0 is key 1 at the top-left.
            keys[i] = new NumberKey(rect[0] + (i % 3) * keyWidth, rect[1] + (i / 3) * keyHeight, keyWidth, keyHeight, border, i + 1);
            keys[i].setState(getZLevel());
            addChild(keys[i]);
        }
    }

    /** Switches the mode; no key stays selected, the caller selects them again for the new mode. */
    public void setMode(int mode) {
        this.mode = mode;
        // The old selection belonged to the previous mode and is dropped with it.
        selectedKey = null;
        for (NumberKey key : keys) {
            key.setSelected(false);
            key.noteMode = mode == 0;
            key.refreshLayout();
            // The cache is rebuilt after refreshLayout so it shows the new text position and size.
            key.rebuildCache();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void recycle() {
        // Keys are recycled along with the pad.
        super.recycle();
        for (NumberKey key : keys) {
            key.recycle();
        }
    }
}
