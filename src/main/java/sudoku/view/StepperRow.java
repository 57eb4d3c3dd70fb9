package sudoku.view;

import android.graphics.Color;

import app.game.ColorPalette;
import app.sound.LayoutMath;
import app.surface.Sprite;
import rc4812.android.classicSudoku.R;
import sudoku.game.GameController;

/**
 * A composite sprite containing a minus button, an editable value display,
 * and a plus button, with a confirm label beneath.
 */
public final class StepperRow extends Sprite {

    /** The value button positioned in the center. */
    public final TextButton valueButton;

    /**
     * Constructs a new stepper row with colored backgrounds.
     *
     * @param parentOriginX     left edge in parent-local pixels.
     * @param parentOriginY     top edge in parent-local pixels.
     * @param width             total width in pixels.
     * @param height            total height in pixels.
     * @param displayText       the initial value text to display.
     */
    public StepperRow(float parentOriginX, float parentOriginY,
                      float width, float height, String displayText) {

        super(parentOriginX, parentOriginY, width, height);

        // Each side button takes 18% of the width with a 10% gap; 200 wide gives 36px buttons,
        // 3.6px gaps, 120.4px value.
        float buttonWidth = width * 0.18f;
        float buttonHeight = Math.min(buttonWidth, height);
        float gap = buttonWidth * 0.10f;
        float valueWidth = width - 2f * buttonWidth - 2f * gap;
        // All three buttons share this vertical offset, keeping them on one row.
        float buttonY = LayoutMath.centerOffset(
                height, buttonHeight, 2f, parentOriginY);

        TextButton minusButton = new TextButton(parentOriginX,
                buttonY, buttonWidth, buttonHeight,
                "-", 0f);
        // Distinct z levels on the siblings; the value button is highest.
        minusButton.setZLevel(83);

        minusButton.setColors(ColorPalette.stepperColors[0],
                ColorPalette.stepperColors[1], ColorPalette.stepperColors[2]);

        this.valueButton = new TextButton(
                parentOriginX + buttonWidth + gap,
                buttonY, valueWidth, buttonHeight,
                displayText, 0f);
        this.valueButton.setZLevel(84);

        this.valueButton.setColors(ColorPalette.stepperColors[0],
                ColorPalette.stepperColors[1], ColorPalette.stepperColors[2]);

        TextButton plusButton = new TextButton(
                parentOriginX + buttonWidth + gap
                        + valueWidth + gap,
                buttonY, buttonWidth, buttonHeight,
                "+", 0f);
        plusButton.setZLevel(82);

        plusButton.setColors(
                ColorPalette.stepperColors[0],
                ColorPalette.stepperColors[1], ColorPalette.stepperColors[2]);

        // Confirm label fills from the bottom of the value button down to the row's bottom edge.
        float labelAreaY = this.valueButton.getY() + buttonHeight;

        GameController gameController = GameController.getInstance();
        TextLabel confirmLabel = new TextLabel(
                this.valueButton.getX(), labelAreaY,
                valueWidth, height + parentOriginY - labelAreaY,
                gameController.getStringOrDefault(
                        R.string.confirmarSudokuPersonalizado,
                        "Push to confirm"),
                buttonHeight * 0.3f, 1, Color.WHITE);

        // Child positions are computed from parentOriginX and Y, the same origin passed to this
        // row.
        this.addChild(minusButton);
        this.addChild(this.valueButton);
        this.addChild(plusButton);
        this.addChild(confirmLabel);

        this.rebuildCache();
    }

    @Override
    public void setState(int state) {
        super.setState(state);

        // Every child takes the row's resulting state, so pressing any part shows the whole row
        // pressed.
        for (Sprite child : this.children) {
            child.setState(this.state.get());
        }
    }
}
