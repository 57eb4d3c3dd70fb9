/*
 * Wraps a font callback so that a font arriving later is first applied to the given TextPaint
 * through TextAppearance.applyTypefaceToPaint, then reported to the wrapped callback. A failure is
 * only forwarded, leaving the paint with whatever typeface it already had.
 */
package app.textstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FallbackFontCallback extends TextAppearanceFontCallback {
    public final Context context;
    public final TextAppearanceFontCallback delegate;
    public final TextAppearance textAppearance;
    public final TextPaint paint;

    public FallbackFontCallback(final TextAppearance textAppearance, final Context context, final TextPaint paint, final TextAppearanceFontCallback delegate) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public void onFontRetrievalFailed(final int reason) {
        delegate.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(final Typeface typeface, final boolean fromMemoryCache) {
        textAppearance.applyTypefaceToPaint(context, paint, typeface);
        delegate.onFontRetrieved(typeface, fromMemoryCache);
    }
}
