/*
 * One click listener class acts according to kind. The two-argument constructor is for kinds that
 * need no dialog, and it leaves dialog null and cancelable true.
 */
package handlers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.support.AppHelper;

/**
 * Clicks of small dialogs and the main toolbar: kind 1 closes the update dialog (a required update
 * closes the app instead), kind 6 is a toolbar tap (lists scroll to the top), kind 7 is the status
 * dialog's button, which closes the app.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Dialog dialog;
    public final boolean cancelable;

    public DialogClickListener(int kind, Activity activity) {
        this(kind, activity, null, true);
    }

    public DialogClickListener(int kind, Activity activity, Dialog dialog, boolean cancelable) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                // Kind 1 must be built with the four-argument constructor, because dismiss on the
                // null dialog of the short one would throw.
                dialog.dismiss();
                // A non-cancelable update ends the whole task rather than just closing the dialog.
                if (!cancelable) activity.finishAffinity();
                break;
            case 6:
                AppHelper.markToolbarClicked(activity);
                break;
            // Every kind other than 1 and 6, including 7, ends the task.
            default:
                activity.finishAffinity();
        }
    }
}
