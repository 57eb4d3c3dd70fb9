package cache;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

import data.CellInfo;
import rc4812.android.classicSudoku.R;

/**
 * The CellInfo of every digit, 0 (an empty cell) to 9. Pictures are made by
 * GameController.rescaleCells for the current cell size; the rest never changes.
 */
public final class CellInfoCache {

    /**
     * Colours, fruits and shapes each hold nine entries, read at digit - 1 for digits 1 to 9.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
            0xFF00ACC1, 0xFFFDD835, 0xFF6D4C41, 0xFFEC407A};
    private static final int[] FRUITS = {R.drawable.fruta_1, R.drawable.fruta_2, R.drawable.fruta_3,
            R.drawable.fruta_4, R.drawable.fruta_5, R.drawable.fruta_6, R.drawable.fruta_7, R.drawable.fruta_8,
            R.drawable.fruta_9};
    private static final int[] SHAPES = {R.drawable.figura_1, R.drawable.figura_2, R.drawable.figura_3,
            R.drawable.figura_4, R.drawable.figura_5, R.drawable.figura_6, R.drawable.figura_7, R.drawable.figura_8,
            R.drawable.figura_9};

    /**
     * Keyed by digit 0 to 9; every key is filled in the constructor.
     */
    public final ConcurrentHashMap<Integer, CellInfo> entries = new ConcurrentHashMap<>();

    public CellInfoCache(int kind) {
        for (int digit = 0; digit <= 9; digit++) {
            CellInfo info = new CellInfo();
            info.value = digit;
            // Digit 0 gets empty text and keeps colour and drawables at 0.
            info.text = digit == 0 ? "" : Integer.toString(digit);
            info.kind = kind;
            if (digit != 0) {
                info.color = COLORS[digit - 1];
                info.variantA = FRUITS[digit - 1];
                info.variantB = SHAPES[digit - 1];
            }
            entries.put(digit, info);
        }
    }

    /** Drops the pictures of info, so new ones can be made for another size or style. */
    public static void prepareEntry(CellInfo info) {
        info.base = recycle(info.base);
        info.bitmap = recycle(info.bitmap);
        info.altBitmap = recycle(info.altBitmap);
        info.medium = recycle(info.medium);
    }

    private static Bitmap recycle(Bitmap bitmap) {
        // Already-recycled bitmaps are skipped, so releasing twice is harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Always null, so callers clear the field in the same assignment.
        return null;
    }

    /** Frees every picture; texts and colours stay for the next screen. */
    public void release() {
        for (CellInfo info : entries.values()) {
            prepareEntry(info);
        }
    }
}
