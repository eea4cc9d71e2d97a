/*
 * Single-choice dialog listener for the detail font size that compares the clicked index with the
 * size that was active when the dialog opened.
 */
package app.listeners;

import app.support.AppHelper;

import android.content.DialogInterface;

import com.prisalia.app.ui.activities.BaseDetailActivity;

/**
 * Dialog listener that stores the chosen detail font size.
 */
public final class FontSizeChoiceListener implements DialogInterface.OnClickListener {
    public final BaseDetailActivity activity;
    public final int currentSize;

    public FontSizeChoiceListener(final BaseDetailActivity activity, final int currentSize) {
        this.activity = activity;
        this.currentSize = currentSize;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Picking the index that is already active cancels the dialog without writing. For
        // example, currentSize 2 and which 2 leave the preference unchanged.
        if (currentSize == which) {
            dialog.cancel();
        } else {
            // The index is stored as text, so which 3 is saved as "3" under
            // entry_detail_font_size.
            final String value = String.valueOf(which);
            AppHelper.getPrefs(activity).edit().putString("entry_detail_font_size", value).apply();
            dialog.dismiss();
        }
    }
}
