/*
 * Closes its dialog, then finishes the activity together with the activities below it that share
 * its task affinity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.prisalia.app.ui.activities.NoneActivity;

/**
 * Click listener that closes the dialog and exits the app.
 */
public final class ExitDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final NoneActivity activity;

    public ExitDialogClickListener(final NoneActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // If finishAffinity throws, only the current activity is finished as a fallback.
        try {
            activity.finishAffinity();
        } catch (final Exception e) {
            activity.finish();
        }
    }
}
