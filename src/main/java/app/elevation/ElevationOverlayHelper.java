package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import common.Singletons;
import theme.AttrResolver;

import rc4812.android.classicSudoku.R;

public class ElevationOverlayHelper {
   /**
    * Rounds to 5; used only with the accent color below.
    */
   public static final int OVERLAY_ALPHA = (int)Math.round(5.1000000000000005);
   public final int accentColor;
   public final boolean enabled;
   public final int overlayColor;
   public final float density;
   public final int surfaceColor;

   public ElevationOverlayHelper(@NonNull Context context) {
      this.enabled = AttrResolver.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.overlayColor = Singletons.resolveColor(context, R.attr.elevationOverlayColor, 0);
      this.accentColor = Singletons.resolveColor(context, R.attr.elevationOverlayAccentColor, 0);
      this.surfaceColor = Singletons.resolveColor(context, R.attr.colorSurface, 0);
      this.density = context.getResources().getDisplayMetrics().density;
   }

   public final int compositeOverlay(int color, float elevation) {
      // A color is tinted only when enabled and its a_2.d(color, 255) value equals surfaceColor;
      // every other color comes back unchanged.
      if (this.enabled && androidx.core.graphics.a_2.d(color, 255) == this.surfaceColor) {
         float fraction;
         // Non-positive density or elevation gives no overlay and avoids dividing by zero.
         // Example: elevation 16 at density 2 is 8 dp; ln 9 ≈ 2.197, ×4.5 + 2 ≈ 11.9, so fraction
         // ≈ 0.119.
         if (this.density <= 0.0F || elevation <= 0.0F) {
            fraction = 0.0F;
         } else {
            // overlay strength grows logarithmically with the elevation in dp
            fraction = Math.min(((float)Math.log1p((double)(elevation / this.density)) * 4.5F + 2.0F) / 100.0F, 1.0F);
         }

         // Alpha of the input, taken before blending and passed back at the end.
         int alpha = Color.alpha(color);
         int opaqueColor = androidx.core.graphics.a_2.d(color, 255);
         int blended = Singletons.layerColor(opaqueColor, fraction, this.overlayColor);
         if (fraction > 0.0F) {
            // An accent of 0 means none, and the accent layer is skipped at zero fraction.
            if (this.accentColor != 0) {
               blended = androidx.core.graphics.a_2.b(androidx.core.graphics.a_2.d(this.accentColor, OVERLAY_ALPHA), blended);
            }
         }

         return androidx.core.graphics.a_2.d(blended, alpha);
      } else {
         return color;
      }
   }
}
