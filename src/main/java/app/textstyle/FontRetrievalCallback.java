package app.textstyle;

import android.graphics.Typeface;

import app.colors.ResourcesFontCallback;
import app.storage.RecordStore;

public final class FontRetrievalCallback extends ResourcesFontCallback {
    public final TextAppearance textAppearance;
    public final RecordStore callback;

    public FontRetrievalCallback(final TextAppearance textAppearance, final RecordStore callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public void onRetrievalFailed(final int reason) {
        // Marks the appearance resolved even on failure, so a later loadFont reports the current
        // font at once instead of fetching again.
        textAppearance.resolved = true;
        callback.onFailed(reason);
    }

    @Override
    public void onFontRetrieved(final Typeface typeface) {
        // The fetched typeface is restyled with textStyle and stored before the callback runs, so
        // the callback receives the styled font.
        textAppearance.font = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.resolved = true;
        final Typeface font = textAppearance.font;
        callback.onFontLoaded(font, false);
    }
}
