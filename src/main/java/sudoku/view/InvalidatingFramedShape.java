package sudoku.view;

/**
 * Framed shape that rebuilds its cache whenever its press state or
 * colors change.
 */
public class InvalidatingFramedShape extends FramedShape {

    /**
     * Constructs a new invalidating framed shape.
     *
     * @param x           left edge in pixels.
     * @param y           top edge in pixels.
     * @param width       width in pixels.
     * @param height      height in pixels.
     * @param borderWidth stroke width in pixels.
     */
    public InvalidatingFramedShape(float x, float y, float width,
                                   float height, float borderWidth) {
        super(x, y, width, height, borderWidth);
        // Cache is built once the superclass has set up all paints and geometry.
        rebuildCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The paint colours just changed, so the cached image must be redrawn.
        rebuildCache();
    }

    @Override
    public void onStop() {
        super.onStop();
        rebuildCache();
    }

    @Override
    public final void setColors(int fill, int stroke, int accent) {
        super.setColors(fill, stroke, accent);
        // Rebuilds after every colour change so the cache never shows stale colours.
        rebuildCache();
    }
}
