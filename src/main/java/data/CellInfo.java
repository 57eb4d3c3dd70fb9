package data;

import android.graphics.Bitmap;

/**
 * How one digit is shown: its text, its colour (colours style) and, for the shapes and fruits
 * styles, its pictures: the full tile, a cell-sized one, a note-sized one and a key-sized one,
 * made from the fruit (variantA) or shape (variantB) drawable.
 */
public final class CellInfo {

    public int value;
    public String text;
    public int color;
    /** -1 marks an entry made up for a digit the cache does not hold. */
    public int kind;
    public int variantA;
    public int variantB;
    /**
     * Any picture may be null or recycled; readers check both before drawing.
     */
    public Bitmap base;
    public Bitmap bitmap;
    public Bitmap altBitmap;
    public Bitmap medium;
}
