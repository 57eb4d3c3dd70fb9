/*
 * Reads text styling attributes from a style resource once, then resolves a typeface and applies
 * size, colour, shadow, letter spacing and style to a TextPaint. Resolution tries a cached font
 * first, then a system family named in a font-family XML resource, then a fallback from the family
 * name or type. A font resource that still needs loading is fetched asynchronously:
 * FontRetrievalCallback records the result here and FallbackFontCallback reapplies it to the
 * paint. resolved stops further loading once an outcome is known, and requested limits the XML
 * lookup to one attempt.
 */
package app.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TypefaceUtils;

import rc4812.android.classicSudoku.R;

import org.xmlpull.v1.XmlPullParser;

public final class TextAppearance {
    private static final String LOG_TAG = "TextAppearance";

    /**
     * Typeface style bits (bold, italic) wanted by the style; fonts are created in this style, and
     * any bits a typeface lacks are faked in applyTypefaceToPaint.
     */
    public final int textStyle;

    public float textSize;
    public final ColorStateList textColor;
    /**
     * 1 is sans-serif (also the default when unset), 2 serif, 3 monospace, anything else the
     * default typeface; consulted only when no font was found by name.
     */
    public final int fontFamilyType;
    @Nullable
    public final String fontFamilyName;
    public final int fontResourceId;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    /**
     * Current typeface; it holds a fallback until a loaded font replaces it.
     */
    public Typeface font;
    /**
     * True once loading has an outcome, success or failure; later calls then reuse font without
     * loading again.
     */
    public boolean resolved;
    public String fontVariationSettings;
    /**
     * Set on the first tryLoadFontFromCache call that misses the cache, so the font-family XML is
     * parsed at most once.
     */
    public boolean requested = false;

    public TextAppearance(final Context context, final int id) {
        resolved = false;
        requested = false;

        final TypedArray typedArray = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        // Dimension in pixels, 0 when unset.
        this.textSize = typedArray.getDimension(0, 0);
        this.textColor = MaterialResources.getColorStateList(context, typedArray, 3);
        MaterialResources.getColorStateList(context, typedArray, 4);
        MaterialResources.getColorStateList(context, typedArray, 5);
        this.textStyle = typedArray.getInt(2, Typeface.NORMAL);
        this.fontFamilyType = typedArray.getInt(1, 1);
        // fontFamily wins over android:fontFamily. The chosen index supplies both the resource id
        // and the family name.
        final int fontFamilyResId = typedArray.hasValue(R.styleable.TextAppearance_fontFamily) ? R.styleable.TextAppearance_fontFamily : R.styleable.TextAppearance_android_fontFamily;
        this.fontResourceId = typedArray.getResourceId(fontFamilyResId, 0);
        this.fontFamilyName = typedArray.getString(fontFamilyResId);
        typedArray.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = MaterialResources.getColorStateList(context, typedArray, 6);
        this.shadowDx = typedArray.getFloat(7, 0);
        this.shadowDy = typedArray.getFloat(8, 0);
        this.shadowRadius = typedArray.getFloat(9, 0);
        typedArray.recycle();

        final TypedArray textFontAttrTypedArray = context.obtainStyledAttributes(id, R.styleable.MaterialTextAppearance);
        this.hasLetterSpacing = textFontAttrTypedArray.hasValue(0);
        this.letterSpacing = textFontAttrTypedArray.getFloat(0, 0);
        // Variation settings are read, and applied in applyTypefaceToPaint, only on API 26 and
        // later; on older devices the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final TypedArray variationTypedArray = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
            this.fontVariationSettings = variationTypedArray.getString(R.styleable.TextAppearance_fontVariationSettings);
            variationTypedArray.recycle();
        }
        textFontAttrTypedArray.recycle();

    }

    /**
     * Fills in a fallback only when font is still null: a system family by name first, then one
     * picked by fontFamilyType, both created in textStyle.
     */
    public void ensureTypeface() {
        // Try to find a system font.
        if ((font == null) && (fontFamilyName != null)) {
            font = Typeface.create(fontFamilyName, textStyle);
        }
        // Try to find the font based on the type.
        if (font == null) {
            switch (fontFamilyType) {
                case 1 -> font = Typeface.SANS_SERIF;
                case 2 -> font = Typeface.SERIF;
                case 3 -> font = Typeface.MONOSPACE;
                default -> font = Typeface.DEFAULT;
            }
            font = Typeface.create(font, textStyle);
        }
    }

    public void loadFont(@NonNull final Context context, @NonNull final TextAppearanceFontCallback callbackWrapper) {
        // A cache or XML hit sets font and resolved. On a miss a fallback typeface is set, so
        // there is always a font to report.
        if (!tryLoadFontFromCache(context)) {
            ensureTypeface();
        }

        // If the text appearance refers to a font asset, kick off loading it
        if (fontResourceId == 0) {
            resolved = true;
        }
        // Reported with fromMemoryCache true and no fetch. Every other path reaches the callback
        // through FontRetrievalCallback or onFontRetrievalFailed.
        if (resolved) {
            callbackWrapper.onFontRetrieved(font, true);
            return;
        }

        try {
            final ResourcesCompat.FontCallback callback = new FontRetrievalCallback(this, callbackWrapper);
            // For a restricted context no load is attempted. Failure reason -4 goes through the
            // same callback, which also sets resolved.
            if (context.isRestricted()) {
                callback.callbackFailAsync(-4, null);
                return;
            }
            ResourcesCompat.getFont(context, fontResourceId, new TypedValue(), Typeface.NORMAL, callback);
        } catch (Resources.NotFoundException unused) {
            resolved = true;
            callbackWrapper.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error loading font " + fontFamilyName, e);
            resolved = true;
            callbackWrapper.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Tries to resolve the font synchronously, from the cache or from the font-family XML resource.
     */
    public boolean tryLoadFontFromCache(@NonNull Context context) {
        // A resolved appearance returns true even when font is a fallback left by a failed load.
        if (resolved) return true;
        if (fontResourceId == 0) return false;

        // The cache is skipped for a restricted context.
        Typeface cached = context.isRestricted()
                ? null
                : ResourcesCompat.getCachedFont(context, fontResourceId);
        if (cached != null) {
            font = cached;
            resolved = true;
            return true;
        }

        // Only try to create the Typeface once.
        if (!requested) {
            requested = true;
            Resources resources = context.getResources();

            String resolvedFontFamily = null;

            // Only resources of type "font" are parsed. The first font-family start tag supplies
            // its system font family, and any parse error leaves the name null.
            if (fontResourceId != 0 && resources.getResourceTypeName(fontResourceId).equals("font")) {
                try {
                    XmlResourceParser parser = resources.getXml(fontResourceId);
                    while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("font-family")) {
                            AttributeSet set = Xml.asAttributeSet(parser);
                            TypedArray attr = resources.obtainAttributes(set, R.styleable.FontFamily);
                            resolvedFontFamily = attr.getString(R.styleable.FontFamily_fontProviderSystemFontFamily);
                            attr.recycle();
                            break;
                        }
                        parser.next();
                    }

                } catch (Throwable ignored) {
                }
            }

            if (resolvedFontFamily != null) {
                Typeface tmp = Typeface.create(resolvedFontFamily, Typeface.NORMAL);
                // A lookup that comes back as Typeface.DEFAULT is treated as not found; a hit is
                // restyled with textStyle.
                if (tmp != Typeface.DEFAULT) {
                    cached = Typeface.create(tmp, textStyle);
                }
            }
        }

        // A hit here is stored as resolved, so loadFont reports it without fetching.
        if (cached != null) {
            font = cached;
            resolved = true;
            return true;
        }

        return false;
    }

    /**
     * Applies the typeface first, then colours chosen from the paint's drawableState, falling back
     * to each list's default colour. With no list the text is black and the shadow transparent. A
     * shadowRadius of 0, the default, makes setShadowLayer remove the shadow.
     */
    public void applyWithMetrics(
            @NonNull Context context,
            @NonNull TextPaint paint,
            @NonNull TextAppearanceFontCallback callback
    ) {
        applyWithCallback(context, paint, callback);

        final ColorStateList textColor = this.textColor;
        paint.setColor(textColor != null
                ? textColor.getColorForState(paint.drawableState, textColor.getDefaultColor())
                : Color.BLACK
        );

        final ColorStateList shadowColor = this.shadowColor;
        final int shadowValue = shadowColor != null
                ? shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor())
                : Color.TRANSPARENT;

        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowValue);
    }

    public void applyWithCallback(@NonNull Context context, @NonNull TextPaint paint, @NonNull TextAppearanceFontCallback callback) {
        // Fast path: a font resolved synchronously is applied and the callback is never invoked.
        if (tryLoadFontFromCache(context) && resolved && font != null) {
            applyTypefaceToPaint(context, paint, font);
            return;
        }
        // Otherwise a fallback is applied now so the paint is usable at once, and
        // FallbackFontCallback applies the loaded font later. loadFont repeats the cache check,
        // but requested keeps the XML from being parsed twice.
        ensureTypeface();
        applyTypefaceToPaint(context, paint, font);
        loadFont(context, new FallbackFontCallback(this, context, paint, callback));
    }

    public void applyTypefaceToPaint(@NonNull Context context, @NonNull TextPaint paint, @NonNull Typeface typeface) {
        // Material's helper returns a copy adjusted for the configuration's font weight
        // adjustment, or null when none applies, in which case the typeface is used as given.
        final Typeface boldTypeface = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), typeface);
        if (boldTypeface != null) {
            typeface = boldTypeface;
        }
        paint.setTypeface(typeface);
        // Style bits that are requested but missing from the typeface are faked. For example,
        // textStyle BOLD_ITALIC on a bold-only typeface gives fake == ITALIC, so only a -0.25 skew
        // is added.
        int fake = textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        paint.setTextSkewX(((fake & Typeface.ITALIC) != 0) ? -0.25f : 0);
        paint.setTextSize(textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            paint.setFontVariationSettings(fontVariationSettings);
        }
        // Letter spacing is set only when the style defines it; otherwise the paint keeps its
        // current spacing.
        if (hasLetterSpacing) {
            paint.setLetterSpacing(letterSpacing);
        }
    }
}
