/*
 * Dismisses its dialog, then hands the stored URL to the helper that opens it in a browser, with
 * the captured activity as context.
 */
package app.listeners;

import app.support.AppHelper;

import android.app.Dialog;
import android.view.View;

import com.prisalia.app.ui.activities.NoneActivity;

/**
 * Click listener that closes the dialog and opens the given URL.
 */
public final class DialogUrlClickListener implements View.OnClickListener {
    public final String url;
    public final Dialog dialog;
    public final NoneActivity activity;

    public DialogUrlClickListener(final NoneActivity activity, final Dialog dialog, final String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(final View v) {
        // Dismissal comes first, so the dialog is already closing when the browser screen starts.
        dialog.dismiss();

        AppHelper.openInBrowser(activity, url);
    }
}
