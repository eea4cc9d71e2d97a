/*
 * Only the exact name DARK maps to index 1; any other name, including null, gives 0. The colour
 * lookups treat every index other than 1 as the light theme.
 */
package app.theme;

import com.prisalia.app.R;

/** Maps the theme name to its index, and the index to the theme's colours. */
public final class ThemeColors {

    public static int getThemeIndex(String themeName) {
        return "DARK".equals(themeName) ? 1 : 0;
    }

    public static int getBannerColorRes(int themeIndex) {
        return themeIndex == 1 ? R.color.surface_dark : R.color.surface_00;
    }

    public static int getAccentColorRes(int themeIndex) {
        return themeIndex == 1 ? R.color.colorAccent : R.color.colorPrimary;
    }
}
