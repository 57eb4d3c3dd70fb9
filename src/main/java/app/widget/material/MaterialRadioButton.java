/*
 * Extends the AppCompat radio button with Material theme support. The constructor wraps the
 * context in the Material theme overlay, applies an explicit button tint from XML if one is given,
 * and records the useMaterialThemeColors flag. When the view is attached to a window and the flag
 * is set but no tint exists, it builds a four-state tint list from the theme's colours. That list
 * is built once and cached for later calls.
 */
package app.widget.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.color.MaterialColors;

import rc4812.android.classicSudoku.R;

/**
 * Radio button that can tint its button with colors taken from the Material theme.
 */
public class MaterialRadioButton extends AppCompatRadioButton {

  /**
   * A negative attribute means that state must be absent. ColorStateList takes the first row that
   * matches, so the rows must stay in the same order as the colours built for them.
   */
  public static final int[][] checkedStates =
      new int[][]{
          new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
          new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  /**
   * Filled lazily by getMaterialThemeColorsTintList and never rebuilt, so a later theme change is
   * not picked up.
   */
  public ColorStateList tintList;
  public boolean useThemeColors;

  public MaterialRadioButton(@NonNull Context context) {
    this(context, null);
  }

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    // The same default style attribute and style are passed to the overlay and to
    // obtainStyledAttributes, so both read the same defaults.
    super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
        attrs,
        R.attr.radioButtonStyle);

    // Load attributes
    Context themedContext = getContext();
    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            themedContext,
            attrs,
            R.styleable.MaterialRadioButton,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

    // The button tint and the theme-colors flag.
    if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
      setButtonTintList(MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialRadioButton_buttonTint));
    }
    useThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
    // The TypedArray must be recycled once its values are read.
    attributes.recycle();
  }

  /**
   * Each colour is a theme colour layered over colorSurface at a given opacity. Checked and
   * enabled uses the full activated colour; unchecked and enabled uses colorOnSurface at 54%. Both
   * disabled states use colorOnSurface at 38%, so disabled buttons look the same checked or not.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int[][] states = checkedStates;
      int[] colors = new int[states.length];

      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

      // Enabled, checked
      colors[0] =
          MaterialColors.layer(
              colorSurface, colorControlActivated, 1.0F);
      // Enabled, unchecked
      colors[1] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.54F);
      // Disabled, checked
      colors[2] =
          MaterialColors.layer(
              colorSurface,
              colorOnSurface,
              0.38F);
      // Disabled, unchecked
      colors[3] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.38F);

      tintList = new ColorStateList(states, colors);
    }
    return tintList;
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The Material theme colors are applied only when no button tint has been set
    if (useThemeColors && getButtonTintList() == null) {
      // Deferred to attach time so that theme colours are resolved from the view.
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Tints the button with the Material theme colors, or removes the button tint.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false removes the button tint completely, including one set from XML, rather than
    // restoring it.
    this.useThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      setButtonTintList(getMaterialThemeColorsTintList());
    } else {
      setButtonTintList(null);
    }
  }
}
