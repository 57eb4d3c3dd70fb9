/*
 * Builds a ColorStateList from a selector XML resource. inflate moves the parser to the root
 * element and hands off to parseSelector. parseSelector walks each direct item child, reads its
 * colour, alpha multiplier and optional L* from a TypedArray, and turns the remaining attributes
 * into a state spec. It collects the colour and spec pairs in parallel arrays that grow as needed.
 * A colour attribute that names another selector is resolved by calling inflate again on that
 * resource. When an item gives a usable L*, a colour with the same hue and that lightness is
 * searched for, and the scaled alpha is then put back.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.session.MathHelper;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.sound.LayoutMath;
import compat.StyleableAttrs;
import rc4812.android.classicSudoku.R;

public abstract class ColorStateListInflater {

    /**
     * One TypedValue per thread, reused by every item that references a resource so no new object
     * is allocated per item; a nested inflate may overwrite it, which does no harm because the
     * outer call has already read its type.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    public static ColorStateList inflate(Resources res, XmlResourceParser parser,
                                         Resources.Theme theme) throws IOException, XmlPullParserException {
        final AttributeSet set = Xml.asAttributeSet(parser);
        int type;
        // Skips everything before the root element; the empty loop body is intended.
        while ((type=parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) { }
        // Reaching END_DOCUMENT first means the resource has no element at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseSelector(res, parser, set, theme);
    }

    public static ColorStateList parseSelector(
            Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {

        int type;
        // Items are the selector's direct children, one level deeper than the selector tag itself.
        final int innerDepth = parser.getDepth() + 1;

        String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() +
                    ": invalid color state list tag " + name);
        }

        ColorStateList colorStateList = null;

        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;

        while ((type=parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Parse next depth.
            final int depth = parser.getDepth();
            // An end tag shallower than the items closes the selector, so the loop stops there
            // without reading past the selector's own end tag.
            if (depth < innerDepth && type == XmlPullParser.END_TAG) {
                break;
            }
            // Text, end tags, non-item elements and anything nested inside an item are skipped.
            if (type != XmlPullParser.START_TAG || depth > innerDepth
                    || !parser.getName().equals("item")) {
                //noinspection UnnecessaryContinue
                continue;
            }

            // Parse item. Attribute indices: 0 color, 1 and 3 alpha, 2 and 4 lStar.
            final TypedArray typedArray;
            // Without a theme, theme attribute references in the item cannot be resolved, so only
            // the plain resource attributes are read.
            if (theme == null) {
                typedArray = r.obtainAttributes(attrs, StyleableAttrs.colorStateListItem);
            } else {
                typedArray = theme.obtainStyledAttributes(attrs, StyleableAttrs.colorStateListItem, 0, 0);
            }

            int baseColor;
            final int attrId = typedArray.getResourceId(0, -1);
            // A resource id on the colour attribute may name either a plain colour or another
            // selector file; the TypedValue type tells them apart.
            if (attrId != -1) {
                // Recursively parse a nested ColorStateList.
                TypedValue tv = typedValueCache.get();
                if (tv == null) {
                    tv = new TypedValue();
                    typedValueCache.set(tv);
                }
                r.getValue(attrId, tv, true);
                // The colour-int types are the literal #rgb, #argb, #rrggbb and #aarrggbb forms,
                // which the TypedArray can read directly.
                if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    baseColor = typedArray.getColor(0, Color.MAGENTA);
                } else {
                    try (XmlResourceParser nested = r.getXml(attrId)) {
                        // A non-colour resource is inflated as another selector, and only its
                        // default colour is kept. Any failure falls back to the attribute's own
                        // colour, or magenta if that is unreadable. The parser is closed either way.
                        final ColorStateList stateList = inflate(r, nested, theme);
                        baseColor = stateList.getDefaultColor();
                    } catch (Exception ignored) {
                        baseColor = typedArray.getColor(0, Color.MAGENTA);
                    }
                }
            } else {
                baseColor = typedArray.getColor(0, Color.MAGENTA);
            }

            final float alphaMod;
            // Index 1 takes priority over index 3; with neither present the modifier is 1, which
            // leaves the colour's own alpha unchanged.
            if (typedArray.hasValue(1)) {
                alphaMod = typedArray.getFloat(1, 1.0f);
            } else if (typedArray.hasValue(3)) {
                alphaMod = typedArray.getFloat(3, 1.0f);
            } else {
                alphaMod = 1.0f;
            }

            final float lStar;
            // Index 2 is read only on API 31 and above, otherwise index 4 is used; -1 marks L* as
            // absent.
            if (Build.VERSION.SDK_INT >= 31 && typedArray.hasValue(2)) {
                lStar = typedArray.getFloat(2, -1.0f);
            } else
            {
                lStar = typedArray.getFloat(4, -1.0f);
            }
            // The TypedArray goes back to the pool here and must not be read after this line.
            typedArray.recycle();

            // Parse state attributes.
            int numAttrs = attrs.getAttributeCount();
            // Sized for the case where every attribute is a state; trimmed below to the count
            // actually written.
            int[] stateSpec = new int[numAttrs];
            int numStateSpecs = 0;

            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                // Colour, alpha and L* attributes describe the value, not the state, so only the
                // other attributes enter the spec. A true state stores its id and a false one the
                // negated id, so state_pressed="true" with state_enabled="false" gives {pressed,
                // -enabled}. An item with no state attributes gets an empty spec.
                switch (stateResId) {
                    case android.R.attr.color:
                    case android.R.attr.alpha:
                    case R.attr.alpha:
                    case R.attr.lStar:
                        continue;
                    default:
                        stateSpec[numStateSpecs++] = attrs.getAttributeBooleanValue(i, false) ?
                                stateResId : -stateResId;
                }
            }
            stateSpec = StateSet.trimStateSet(stateSpec, numStateSpecs);

            // Values outside 0 to 100, including the -1 default, leave the colour's lightness
            // alone.
            final boolean hasLStar = lStar >= 0 && lStar <= 100;
            int color = baseColor;
            if (alphaMod != 1.0f || hasLStar) {
                int alpha = Color.alpha(color);
                // Scales the existing alpha and rounds to nearest: alpha 255 with modifier 0.5
                // gives (int) 128.0 = 128, and a modifier above 1 is capped at 255.
                alpha = MathHelper.clamp((int) (alpha * alphaMod + 0.5f), 0, 255);

                if (hasLStar) {
                    final ColorAppearance cam = ColorAppearance.fromInt(baseColor);
                    final float hue = cam.hue;
                    float highChroma = cam.chroma;
                    final ViewingConditions conditions = ViewingConditions.DEFAULT;
                    // Near-grey colours, and targets that round to pure black or white, have no
                    // useful hue, so a colour built from L* alone is used.
                    if (highChroma < 1.0 || Math.round(lStar) <= 0.0 || Math.round(lStar) >= 100.0) {
                        color = ColorSpaceMath.argbFromLstar(lStar);
                    } else {
                        // Binary search over chroma, and over J for each chroma, for a color with the wanted L*.
                        final float clampedHue = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                        float lowChroma = 0.0f;
                        float midChroma = highChroma;
                        boolean firstPass = true;
                        ColorAppearance best = null;
                        // The first pass tries the full original chroma. If nothing matches there,
                        // later passes narrow the range between 0 and that chroma. A match raises
                        // the lower bound and a miss lowers the upper one, until the bounds are
                        // under 0.4 apart.
                        while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                            float bestLStarDiff = 1000.0f;
                            float lowJ = 0.0f;
                            float highJ = 100.0f;
                            float bestDeltaE = 1000.0f;
                            ColorAppearance found = null;
                            // The inner search over J for the current chroma stops once the J
                            // bounds are within 0.01.
                            while (Math.abs(lowJ - highJ) > 0.01f) {
                                final float midJ = LayoutMath.lerp(highJ, lowJ, 2.0f, lowJ);
                                final int candidate = ColorAppearance.fromJch(midJ, midChroma, clampedHue)
                                        .toInt(ViewingConditions.DEFAULT);
                                final float red = ColorSpaceMath.linearize(Color.red(candidate));
                                final float green = ColorSpaceMath.linearize(Color.green(candidate));
                                final float blue = ColorSpaceMath.linearize(Color.blue(candidate));
                                final float[] yRow = ColorSpaceMath.RGB_TO_XYZ[1];
                                // Relative luminance is the Y row of RGB_TO_XYZ applied to the
                                // linearised channels, divided by 100. The branches below are the
                                // CIE L* formula: linear below the small-luminance threshold and
                                // cube-root above it.
                                final float luminance = (red * yRow[0] + green * yRow[1] + blue * yRow[2]) / 100.0f;
                                final float candidateLStar;
                                if (luminance <= 0.008856452f) {
                                    candidateLStar = luminance * 903.2963f;
                                } else {
                                    candidateLStar = (float) Math.cbrt(luminance) * 116.0f - 16.0f;
                                }
                                final float lStarDiff = Math.abs(lStar - candidateLStar);
                                // Only candidates within 0.2 of the target L* are checked for hue
                                // drift. Each is compared with the colour of the same J and chroma
                                // at the exact hue, and kept when the difference is at most 1.0.
                                if (lStarDiff < 0.2f) {
                                    final ColorAppearance actual = ColorAppearance.fromInt(candidate);
                                    final ColorAppearance target = ColorAppearance.fromJch(actual.j, actual.chroma, clampedHue);
                                    final float dJ = actual.jStar - target.jStar;
                                    final float dA = actual.aStar - target.aStar;
                                    final float dB = actual.bStar - target.bStar;
                                    final float deltaE = (float) (Math.pow(Math.sqrt(dB * dB + (dA * dA + dJ * dJ)),
                                            0.63) * 1.41);
                                    if (deltaE <= 1.0f) {
                                        found = actual;
                                        bestDeltaE = deltaE;
                                        bestLStarDiff = lStarDiff;
                                    }
                                }
                                // Both trackers start at 1000 and change only on an accepted
                                // candidate, so this exits early only on an exact match.
                                if (bestLStarDiff == 0.0f && bestDeltaE == 0.0f) {
                                    break;
                                }
                                // A candidate darker than the target raises the lower J bound; a
                                // lighter one lowers the upper bound.
                                if (candidateLStar < lStar) {
                                    lowJ = midJ;
                                } else {
                                    highJ = midJ;
                                }
                            }
                            // A match at the original chroma is used as is, so the colour stays as
                            // saturated as it was.
                            if (firstPass) {
                                if (found != null) {
                                    best = found;
                                    break;
                                }
                                midChroma = LayoutMath.lerp(highChroma, lowChroma, 2.0f, lowChroma);
                                firstPass = false;
                            } else {
                                if (found == null) {
                                    highChroma = midChroma;
                                } else {
                                    best = found;
                                    lowChroma = midChroma;
                                }
                                midChroma = LayoutMath.lerp(highChroma, lowChroma, 2.0f, lowChroma);
                            }
                        }
                        // No chroma gave an acceptable candidate, so the colour built from L*
                        // alone is the fallback.
                        if (best == null) {
                            color = ColorSpaceMath.argbFromLstar(lStar);
                        } else {
                            color = best.toInt(conditions);
                        }
                    }
                }

                // Keeps the computed RGB and replaces the top byte with the scaled alpha, because
                // the searched colour carries its own alpha.
                color = (color & 0xFFFFFF) | (alpha << 24);
            }
            // The arrays start at 20 entries and double when full, so the 21st item grows them to
            // 40. The 8-entry branch applies only to a list of 4 or fewer, which cannot be full at
            // the starting size.
            if (listSize + 1 > colorList.length) {
                final int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                System.arraycopy(colorList, 0, grownColors, 0, listSize);
                colorList = grownColors;
            }
            colorList[listSize] = color;
            if (listSize + 1 > stateSpecList.length) {
                final int[][] grownSpecs = new int[listSize <= 4 ? 8 : listSize * 2][];
                System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                stateSpecList = grownSpecs;
            }
            stateSpecList[listSize] = stateSpec;
            listSize++;
        }

        // Copies into exact-length arrays so the unused tail of the growth buffers is not passed
        // on; a selector with no items gives empty arrays.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        colorStateList = new ColorStateList(stateSpecs, colors);

        return colorStateList;
    }
}
