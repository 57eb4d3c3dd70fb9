/*
 * Turns the ResourcesCompat font loading result into a Material font callback and records the
 * outcome on the TextAppearance. On success the loaded typeface is restyled with the appearance's
 * textStyle, stored, and forwarded with fromMemoryCache false.
 */
package app.textstyle;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FontRetrievalCallback extends ResourcesCompat.FontCallback {
    public final TextAppearance textAppearance;
    public final TextAppearanceFontCallback callback;

    public FontRetrievalCallback(final TextAppearance textAppearance, final TextAppearanceFontCallback callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(final int reason) {
        // Marking resolved on failure makes later tryLoadFontFromCache calls return true at once,
        // so no further load is started.
        textAppearance.resolved = true;
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(final Typeface typeface) {
        textAppearance.font = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.resolved = true;
        final Typeface font = textAppearance.font;
        callback.onFontRetrieved(font, false);
    }
}
