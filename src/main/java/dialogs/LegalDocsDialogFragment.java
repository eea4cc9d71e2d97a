/*
 * Builds a two-item list dialog whose titles and remote-config URLs share indexes. A tap at
 * position which opens the URL at that same position in a web page.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisalia.app.R;

import config.RemoteConfig;
import app.support.AppHelper;

/**
 * The legal documents (remote privacy_policy_url and terms_url); a tap opens the document. With
 * isCancelable false the dialog stays until one is chosen.
 */
public class LegalDocsDialogFragment extends DialogFragment {

    public static LegalDocsDialogFragment newInstance(boolean isCancelable) {
        LegalDocsDialogFragment fragment = new LegalDocsDialogFragment();
        Bundle args = new Bundle();
        // The flag goes into the arguments, which survive recreation of the fragment, while
        // setCancelable applies it to this instance at once.
        args.putBoolean("is_cancelable", isCancelable);
        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] titles = {getString(R.string.pref_privacy), getString(R.string.pref_terms)};
        // The URLs are read each time the dialog is built, so the list uses whatever values remote
        // config holds at that moment.
        String[] urls = {RemoteConfig.getInstance().getString("privacy_policy_url"), RemoteConfig.getInstance().getString("terms_url")};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.nav_legal)
                .setItems(titles, (dialog, which) -> {
                    // An empty or null URL opens nothing, so tapping that item only closes the
                    // dialog.
                    if (!TextUtils.isEmpty(urls[which])) AppHelper.openWebPage(requireActivity(), urls[which]);
                })
                .create();
    }
}
