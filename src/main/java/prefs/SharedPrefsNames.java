/*
 * Joins the package name with the _preferences suffix; for example, package a.b gives
 * a.b_preferences.
 */
package prefs;

import android.content.Context;

/** The name of the app's default preferences file, as androidx.preference's PreferenceManager names it. */
public final class SharedPrefsNames {

    public static String getDefaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
