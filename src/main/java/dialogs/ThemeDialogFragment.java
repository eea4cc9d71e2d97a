/*
 * Shows the theme names as a single-choice list with the saved theme marked. A tap writes the
 * chosen theme's value to preferences and closes the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisalia.app.R;

import app.support.AppHelper;

/** Lets the user pick the light or dark theme (pref theme_app); the main screen recreates itself on the change. */
public class ThemeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] values = getResources().getStringArray(R.array.theme_values);
        String current = AppHelper.getThemeName(requireContext());
        // theme_values and theme_names are matched by index. A saved name that is not among the
        // values gives -1, and then no item is checked.
        int checked = java.util.Arrays.asList(values).indexOf(current);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.nav_theme)
                .setSingleChoiceItems(R.array.theme_names, checked, (dialog, which) -> {
                    // The stored string is the entry of theme_values at the tapped index, not the
                    // displayed name.
                    AppHelper.getPrefs(requireContext()).edit().putString("theme_app", values[which]).apply();
                    dialog.dismiss();
                })
                .create();
    }
}
