/*
 * Reuses the kind and owner fields of ChromeClientCallback and adds a preference click that shows
 * the legal documents dialog from the owning fragment.
 */
package callbacks;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.entrydetail.ChromeClientCallback;
import dialogs.LegalDocsDialogFragment;

/**
 * Kind 14: the settings' privacy entry opens the legal documents. Kind 17: the YouTube player's
 * full-screen changes (see ChromeClientCallback).
 */
public final class Callback extends ChromeClientCallback implements Preference.OnPreferenceClickListener {

    public Callback(int kind, Object owner) {
        super(kind, owner);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LegalDocsDialogFragment dialog = LegalDocsDialogFragment.newInstance(true);
        // The owner is cast to Fragment, so a callback answering preference clicks must be built
        // with a fragment owner or the cast throws.
        dialog.show(((Fragment) owner).getParentFragmentManager(), "legalDocsFragment");
        // Returning true tells the preference framework that the click is handled.
        return true;
    }
}
