package app.textstyle;

import app.sound.FontHolder;
import app.storage.RecordStore;

import android.graphics.Typeface;

/**
 * Forwards a loaded font to the holder's target. Once suspended is set, every later result,
 * including the failure fallback, is dropped.
 */
public final class TextAppearanceFontCallback extends RecordStore {
    public final FontHolder holder;
    public final Typeface typeface;
    public boolean suspended;

    public TextAppearanceFontCallback(FontHolder holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    private void apply(Typeface fontTypeface) {
        if (suspended) {
            return;
        }

        // The cast means holder.target must be a b_2, or a ClassCastException is thrown here.
        final com.google.android.material.internal.b_2 text = (com.google.android.material.internal.b_2) holder.target;
        if (text.l(fontTypeface)) {
            text.j(false);
        }
    }

    @Override
    public void onFontLoaded(Typeface typeface, boolean fromMemoryCache) {
        apply(typeface);
    }

    @Override
    public void onFailed(int errorCode) {
        // Falls back to the typeface given at construction.
        apply(this.typeface);
    }
}
