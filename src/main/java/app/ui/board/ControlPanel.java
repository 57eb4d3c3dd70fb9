/*
 * Builds a control pad as a sprite split into a 3×3 grid of IconButton children and exposes each
 * button as a public field so other code can drive it. The constructor lays out the cells row by
 * row. The other methods fan one operation out over the buttons: recycling them, setting their
 * disabled flag, resetting their colours, or restyling the icon-less circle button. An optional
 * RateBanner can be attached through the public field; dismissRating detaches and recycles it, and
 * recycle releases it along with the buttons.
 */
package app.ui.board;

import app.game.ColorPalette;

import app.surface.Sprite;

import rc4812.android.classicSudoku.R;

public final class ControlPanel extends Sprite {
    /**
     * Inset passed to every button as its border width; pressed buttons and the banner shift their
     * content by half of it.
     */
    public final float buttonPadding;
    public final IconButton undoButton;
    public final IconButton upButton;
    public final IconButton infoButton;
    public final IconButton leftButton;
    public final IconButton keyboardButton;
    public final IconButton rightButton;
    public final IconButton centerButton;
    public final IconButton downButton;
    public final IconButton solutionButton;
    /**
     * Not created here and may stay null; every method that touches it checks for null first.
     */
    public RateBanner rateBanner;

    /**
     * The array is read as {left, top, right, bottom}, so width is right minus left and height is
     * bottom minus top. Each cell is a third of each side: a 300×240 panel gives 100×80 cells and
     * a padding of min(100, 80) × 0.065 = 5.2.
     */
    public ControlPanel(float[] position) {
        super(position[0], position[1], position[2] - position[0], position[3] - position[1]);
        float originX = position[0];
        float originY = position[1];
        setZLevel(4);
        float cellWidth = getWidth() / 3;
        float cellHeight = getHeight() / 3;
        buttonPadding = Math.min(cellWidth, cellHeight) * 0.065f;
        // Cells fill left to right, then wrap back to originX one row lower: undo, up, info; then
        // left, keyboard, right; then the circle button, down, solution.
        float startX = originX;
        float startY = originY;
        
        undoButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.undo, R.drawable.undo_off);
        // Each button receives the panel's own z-level (4) as its state value and then a distinct
        // z-level of its own, from 6 to 14, which places it above the panel; the banner uses 15.
        undoButton.setState(getZLevel());
        undoButton.setZLevel(10);
        addChild(undoButton);

        startX += cellWidth;
        upButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.arrow_up, 0);
        upButton.setState(getZLevel());
        upButton.setZLevel(13);
        addChild(upButton);

        startX += cellWidth;
        infoButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.info, 0);
        infoButton.setState(getZLevel());
        infoButton.setZLevel(9);
        addChild(infoButton);

        startX = originX;
        startY += cellHeight;
        leftButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.arrow_left, 0);
        leftButton.setState(getZLevel());
        leftButton.setZLevel(12);
        addChild(leftButton);

        startX += cellWidth;
        keyboardButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.teclado_on, R.drawable.teclado_off);
        keyboardButton.setState(getZLevel());
        keyboardButton.setZLevel(6);
        addChild(keyboardButton);

        startX += cellWidth;
        rightButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.arrow_right, 0);
        rightButton.setState(getZLevel());
        rightButton.setZLevel(11);
        addChild(rightButton);

        startX = originX;
        startY += cellHeight;
        // Both resource ids are 0, so this button draws a filled circle instead of an icon;
        // despite its name it sits in the bottom-left cell.
        centerButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, 0, 0);
        centerButton.setState(getZLevel());
        centerButton.setZLevel(7);
        addChild(centerButton);

        startX += cellWidth;
        downButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.arrow_down, 0);
        downButton.setState(getZLevel());
        downButton.setZLevel(14);
        addChild(downButton);

        startX += cellWidth;
        solutionButton = new IconButton(startX, startY, cellWidth, cellHeight, buttonPadding, R.drawable.solucion, 0);
        solutionButton.setState(getZLevel());
        solutionButton.setZLevel(8);
        addChild(solutionButton);
    }

    @Override
    public final void recycle() {
        // Releases the panel first, then each button's bitmaps, then the banner's bitmaps if one
        // is attached.
        super.recycle();
        if (undoButton != null) {
            undoButton.recycle();
        }
        if (upButton != null) {
            upButton.recycle();
        }
        if (infoButton != null) {
            infoButton.recycle();
        }
        if (leftButton != null) {
            leftButton.recycle();
        }
        if (keyboardButton != null) {
            keyboardButton.recycle();
        }
        if (rightButton != null) {
            rightButton.recycle();
        }
        if (centerButton != null) {
            centerButton.recycle();
        }
        if (downButton != null) {
            downButton.recycle();
        }
        if (solutionButton != null) {
            solutionButton.recycle();
        }
        if (rateBanner != null) {
            rateBanner.recycle();
        }
    }
    
    /**
     * The circle's own paint is recoloured only while the button is active; selected uses -1
     * (opaque white in Android's ARGB ints) and unselected uses -16777216 (opaque black). The
     * frame fill colour is always updated, and setPaintColor rebuilds the button's cache so the
     * change is shown.
     */
    public final void setCenterButtonHighlight(boolean selected) {
        if (centerButton.paint != null && centerButton.active) {
            centerButton.paint.setColor(selected ? -1 : -16777216);
        }
        centerButton.setPaintColor(selected ? ColorPalette.selectedColor : ColorPalette.normalColor);
    }

    /**
     * Steps run under the banner's lock so that drawing, which also synchronizes on the banner's
     * bitmaps, is not mixed with teardown. The banner is disabled, removed from the children,
     * recycled and only then dropped. A failure while removing it is swallowed so the recycle
     * still happens.
     */
    public final void dismissRating() {
        setButtonsEnabled(false);
        if (rateBanner != null) {
            synchronized (rateBanner) {
                rateBanner.setDisabled(true);
                try {
                    if (children != null && rateBanner != null) {
                        children.remove(rateBanner);
                    }
                } catch (Exception e) {
                    // Ignore
                }
                rateBanner.recycle();
            }
            rateBanner = null;
        }
    }

    /**
     * The argument is passed unchanged to each button as its disabled flag.
     */
    public final void setButtonsEnabled(boolean enabled) {
        if (undoButton != null) {
            undoButton.setDisabled(enabled);
        }
        if (upButton != null) {
            upButton.setDisabled(enabled);
        }
        if (infoButton != null) {
            infoButton.setDisabled(enabled);
        }
        if (leftButton != null) {
            leftButton.setDisabled(enabled);
        }
        if (keyboardButton != null) {
            keyboardButton.setDisabled(enabled);
        }
        if (rightButton != null) {
            rightButton.setDisabled(enabled);
        }
        if (centerButton != null) {
            centerButton.setDisabled(enabled);
        }
        if (downButton != null) {
            downButton.setDisabled(enabled);
        }
        if (solutionButton != null) {
            solutionButton.setDisabled(enabled);
        }
    }

    /**
     * The button fields are final and assigned in the constructor, so this method makes no null
     * checks.
     */
    public final void updateButtons() {
        undoButton.resetColors();
        upButton.resetColors();
        infoButton.resetColors();
        leftButton.resetColors();
        keyboardButton.resetColors();
        rightButton.resetColors();
        centerButton.resetColors();
        downButton.resetColors();
        solutionButton.resetColors();
    }
}
