/*
 * Dialog item listener whose owner and value are untyped and are cast according to kind. Kind 0
 * dials the entry at the clicked position of a string array, kind 1 mails it, and any other kind
 * does nothing. For kinds 0 and 1 the owner must be a MainActivity and the value a String[] that
 * the dialog position can index, or the casts or the array access throw.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.prisalia.app.ui.activities.MainActivity;

/**
 * Dialog listener: kind 0 dials a phone number, kind 1 writes an e-mail, other kinds are forwarded to OneSignal.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object value;
    public final int kind;

    public MainDialogClickListener(final Object owner, final int kind, final Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        switch (kind) {
            case 0:
                dialPhone((MainActivity) owner, (String[]) value, position);
                break;
            case 1:
                writeEmail((MainActivity) owner, (String[]) value, position);
                break;
            default:
                break;
        }
    }

    private void dialPhone(final MainActivity activity, final String[] values, final int position) {
        // Every non-digit is stripped before dialing, so "+1 (555) 010" becomes "1555010" and a
        // leading plus sign is lost too.
        final String value = values[position].replaceAll("\\D", "");
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
    }

    private void writeEmail(final MainActivity activity, final String[] values, final int position) {
        final String value = values[position];
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
    }
}
