/*
 * Hands a retrieved font, or on failure the typeface given at construction, to an ApplyFont
 * holder, so the holder is given a typeface either way. While suspended is true, both results are
 * dropped.
 */
package app.textstyle;

import com.google.android.material.resources.CancelableFontCallback;

import android.graphics.Typeface;

public final class TextAppearanceFontCallback extends com.google.android.material.resources.TextAppearanceFontCallback {
    public final CancelableFontCallback.ApplyFont holder;
    public final Typeface typeface;
    /**
     * Once true, apply returns before reaching the holder.
     */
    public boolean suspended;

    public TextAppearanceFontCallback(CancelableFontCallback.ApplyFont holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    private void apply(Typeface fontTypeface) {
        if (suspended) {
            return;
        }

        holder.apply(fontTypeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fromMemoryCache) {
        apply(typeface);
    }

    @Override
    public void onFontRetrievalFailed(int errorCode) {
        // Falls back to the typeface given at construction.
        apply(this.typeface);
    }
}
