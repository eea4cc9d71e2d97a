/*
 * Dispatches a click on a settings preference according to kind. Kind 0 opens an e-mail to the
 * stored address with a subject built from two string resources, and kinds 1 through 6 all open
 * the stored value as a URL. Any other kind treats the value as a channel ID and appends it to a
 * YouTube channel URL. Each action runs against the fragment's host activity.
 */
package app.listeners;

import com.prisalia.app.R;

import app.support.AppHelper;

import androidx.preference.Preference.OnPreferenceClickListener;

import androidx.preference.Preference;

import com.prisalia.app.ui.activities.SettingsActivity;

/**
 * Click listener of the settings' contact and link entries: kind 0 sends an e-mail, kinds 1 to 6 open a URL, other kinds open a YouTube channel.
 */
public final class SettingsPreferenceClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;
    public final String value;
    public final int kind;

    public SettingsPreferenceClickListener(final SettingsActivity.SettingsFragment fragment, final String value, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        switch (kind) {
            case 0:
                sendFeedbackEmail(fragment, value);
                break;
            case 1:
                openUrl(fragment, value);
                break;
            case 2:
                openUrl(fragment, value);
                break;
            case 3:
                openUrl(fragment, value);
                break;
            case 4:
                openUrl(fragment, value);
                break;
            case 5:
                openUrl(fragment, value);
                break;
            case 6:
                openUrl(fragment, value);
                break;
            default:
                openYoutubeChannel(fragment, value);
                break;
        }
        // Returning true marks the click as handled for every kind, so the preference runs no
        // further default click action.
        return true;
    }

    private void sendFeedbackEmail(final SettingsActivity.SettingsFragment fragment, final String value) {
        // The subject joins the feedback subject and the version label with an em dash, then
        // appends a fixed package name in parentheses.
        final String subject = fragment.getString(R.string.feedback_subject) + " \u2014 " + fragment.getString(R.string.app_version_label) + " (com.example.android.app)";
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the click arrives.
        AppHelper.sendEmail(fragment.requireActivity(), subject, null, value);
    }

    private void openUrl(final SettingsActivity.SettingsFragment fragment, final String value) {
        AppHelper.openInBrowser(fragment.requireActivity(), value);
    }

    private void openYoutubeChannel(final SettingsActivity.SettingsFragment fragment, final String value) {
        // For example, the value abc yields the fixed channel base followed by abc.
        final String url = "https://www.youtube.com/channel/".concat(value);
        AppHelper.openInBrowser(fragment.requireActivity(), url);
    }
}
