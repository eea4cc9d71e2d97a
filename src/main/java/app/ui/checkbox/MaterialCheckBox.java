/*
 * Gives the check box a button tint built from the theme's primary, surface and on-surface colors.
 * The tint list is built once and cached; setUseMaterialThemeColors applies or clears it.
 * onAttachedToWindow reapplies it when the flag is set but no tint is present.
 */
package app.ui.checkbox;

import app.utils.AppUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.prisalia.app.R;

import q.D_2;

public final class MaterialCheckBox extends D_2 {

    /**
     * Rows are matched in order, so the first row that matches the current state picks the color;
     * a negative attribute means that state must be off.
     */
    public static final int[][] ENABLED_CHECKED_STATES = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built lazily on first use and then reused, so later theme changes do not
        // reach an instance that has already built it.
        if (materialTintList == null) {
            int[] colorsList = new int[ENABLED_CHECKED_STATES.length];
            int colorPrimary = AppUtils.getViewThemeColor(this, R.attr.colorPrimary);
            int colorSurface = AppUtils.getViewThemeColor(this, R.attr.colorSurface);
            int colorOnSurface = AppUtils.getViewThemeColor(this, R.attr.colorOnSurface);

            // Colors line up by index with the state rows. Enabled and checked mixes onSurface
            // fully with primary, enabled and unchecked uses factor 0.54 with surface, and both
            // disabled rows use 0.38 with surface.
            colorsList[0] = AppUtils.blendColorWithAlpha(colorOnSurface, 1.0f, colorPrimary);
            colorsList[1] = AppUtils.blendColorWithAlpha(colorOnSurface, 0.54f, colorSurface);
            colorsList[2] = AppUtils.blendColorWithAlpha(colorOnSurface, 0.38f, colorSurface);
            colorsList[3] = AppUtils.blendColorWithAlpha(colorOnSurface, 0.38f, colorSurface);

            materialTintList = new ColorStateList(ENABLED_CHECKED_STATES, colorsList);
        }
        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is applied only if nothing else has set a tint by attach time.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
            return;
        }

        // Turning the flag off removes any button tint, including one set elsewhere.
        setButtonTintList(null);
    }
}
