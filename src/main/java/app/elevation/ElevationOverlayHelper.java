/*
 * Tints surface-colored backgrounds by elevation using theme attributes read once at construction:
 * only a color matching colorSurface, with overlays enabled, is blended toward the overlay color
 * and optionally an accent.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import rc4812.android.classicSudoku.R;

public class ElevationOverlayHelper {
   /**
    * Rounds 5.1 to 5, the alpha used for the accent layer.
    */
   public static final int OVERLAY_ALPHA = (int)Math.round(5.1000000000000005);
   public final int accentColor;
   public final boolean enabled;
   public final int overlayColor;
   public final float density;
   public final int surfaceColor;

   public ElevationOverlayHelper(@NonNull Context context) {
      // Missing attributes default to disabled and to color 0; an accent of 0 later skips the
      // accent layer.
      this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
      this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
      this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
      this.density = context.getResources().getDisplayMetrics().density;
   }

   /**
    * The input alpha is ignored for the surface match and restored on the result.
    */
   public final int compositeOverlay(int color, float elevation) {
      // A color is tinted only when enabled and its opaque value equals surfaceColor;
      // every other color comes back unchanged.
      if (this.enabled && ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor) {
         float fraction;
         // Zero or negative density or elevation gives fraction 0, which also skips the accent;
         // otherwise, e.g. density 2 and elevation 8 px is 4 dp, log1p(4) ≈ 1.609, times 4.5 plus
         // 2 is 9.24, so fraction 0.0924, capped at 1.
         if (this.density <= 0.0F || elevation <= 0.0F) {
            fraction = 0.0F;
         } else {
            // overlay strength grows logarithmically with the elevation in dp
            fraction = Math.min(((float)Math.log1p((double)(elevation / this.density)) * 4.5F + 2.0F) / 100.0F, 1.0F);
         }

         int alpha = Color.alpha(color);
         int opaqueColor = ColorUtils.setAlphaComponent(color, 255);
         int blended = MaterialColors.layer(opaqueColor, this.overlayColor, fraction);
         if (fraction > 0.0F) {
            if (this.accentColor != 0) {
               blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.accentColor, OVERLAY_ALPHA), blended);
            }
         }

         return ColorUtils.setAlphaComponent(blended, alpha);
      } else {
         return color;
      }
   }
}
