package app.widget.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.internal.ThemeEnforcement;

import loader.PartidaLoader;

import overlay.ThemeOverlay;

import styleable.Styleables;

import util.Singletons;

import rc4812.android.classicSudoku.R;

/**
 * Radio button that can tint its button with colors taken from the Material theme.
 */
public class MaterialRadioButton extends AppCompatRadioButton {

  /**
   * Row order matches the colors array built in getMaterialThemeColorsTintList: enabled+checked,
   * enabled+unchecked, disabled+checked, disabled+unchecked. A negative attribute means that state
   * must be absent.
   */
  public static final int[][] checkedStates =
      new int[][]{
          new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
          new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  public ColorStateList tintList;
  public boolean useThemeColors;

  public MaterialRadioButton(@NonNull Context context) {
    this(context, null);
  }

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    // The theme overlay is applied before super runs, so getContext() below already returns the
    // themed context the attributes are read from.
    super(ThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
        attrs,
        0);

    // Load attributes
    Context themedContext = getContext();
    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            themedContext,
            attrs,
            Styleables.materialRadioButton,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

    // Index 0 is the button tint and index 1 the theme-colors flag, in the order of
    // Styleables.materialRadioButton.
    if (attributes.hasValue(0)) {
      setButtonTintList(PartidaLoader.loadColorStateList(themedContext, attributes, 0));
    }
    useThemeColors = attributes.getBoolean(1, false);
    // The TypedArray must be recycled after both reads, or later reads from it fail.
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int[][] states = checkedStates;
      int[] colors = new int[states.length];

      int colorControlActivated = Singletons.resolveThemeColor(this, R.attr.colorControlActivated);
      int colorSurface = Singletons.resolveThemeColor(this, R.attr.colorSurface);
      int colorOnSurface = Singletons.resolveThemeColor(this, R.attr.colorOnSurface);

      // Enabled, checked
      colors[0] =
          Singletons.blendColors(
              colorSurface, 1.0F, colorControlActivated);
      // Enabled, unchecked
      colors[1] =
          Singletons.blendColors(
              colorSurface, 0.54F, colorOnSurface);
      // Disabled, checked
      colors[2] =
          Singletons.blendColors(
              colorSurface,
              0.38F,
              colorOnSurface);
      // Disabled, unchecked
      colors[3] =
          Singletons.blendColors(
              colorSurface, 0.38F, colorOnSurface);

      // Built once and cached, so later theme changes are not picked up until tintList is cleared.
      tintList = new ColorStateList(states, colors);
    }
    return tintList;
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The Material theme colors are applied only when no button tint has been set
    if (useThemeColors && getButtonTintList() == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Tints the button with the Material theme colors, or removes the button tint.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      setButtonTintList(getMaterialThemeColorsTintList());
    } else {
      // Turning the flag off clears every button tint, including one set from attributes.
      setButtonTintList(null);
    }
  }
}
