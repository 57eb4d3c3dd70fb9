/*
 * Plain mutable holder for visibility, spacing, grid counts, padding, margin and sizes.
 */
package app.game.ui;

public final class ViewConfig {

    public Boolean visible;

    public float spacingX;
    public float spacingY;

    public int columns;
    public int rows;
    public int padding;
    public int margin;

    public int[] sizes;
}
