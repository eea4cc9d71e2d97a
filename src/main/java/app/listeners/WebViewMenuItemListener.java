/*
 * Menu item listener for the web view screen that acts on a stored link text. Kinds 0 and 1 open
 * the link in a custom tab, and any other kind builds a share bundle and shows it in an article
 * dialog fragment. An empty or null text makes either action do nothing.
 */
package app.listeners;

import com.prisalia.app.R;

import app.support.AppHelper;
import app.task.ArticleDialogFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.prisalia.app.ui.activities.MyWebViewActivity;

/**
 * Menu item listener of the web view screen: kinds 0 and 1 open the link in a custom tab, other
 * kinds share it.
 */
public final class WebViewMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MyWebViewActivity activity;
    public final String text;
    public final int kind;

    public WebViewMenuItemListener(final MyWebViewActivity activity, final String text, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        switch (kind) {
            case 0:
                openInCustomTab(text, activity);
                break;
            case 1:
                openInCustomTab(text, activity);
                break;
            default:
                showShareDialog(text, activity);
                break;
        }

        // Returning false leaves the click not consumed, so the menu's other handling of the item,
        // such as the activity's onOptionsItemSelected, can still run.
        return false;
    }

    private void openInCustomTab(final String url, final MyWebViewActivity activity) {
        if (!TextUtils.isEmpty(url)) {
            AppHelper.openCustomTab(activity, url);
        }
    }

    private void showShareDialog(final String url, final MyWebViewActivity activity) {
        String thumb = "";
        String title = "";
        if (!TextUtils.isEmpty(url)) {
            // Title and thumbnail are only taken over when the URL is the page's own one
            try {
                // If reading requestBundle throws, for instance when it is null, the exception is
                // ignored and the share goes ahead with an empty title and thumbnail.
                if (url.equals(activity.requestBundle.getString("b_url", ""))) {
                    title = activity.requestBundle.getString("title", "");
                    thumb = activity.requestBundle.getString("thumb_url", "");
                }
            } catch (final Exception ignore) {

            }

            // The link fills two arguments of the share bundle, alongside the title, the thumbnail
            // and the localized share label.
            final Bundle bundle = AppHelper.createShareBundle(null, title, url, thumb, url, activity.getString(R.string.share_label));
            // This is set after the bundle is built, so it wins over any earlier value under that
            // key.
            bundle.putBoolean("show_report_button", false);

            final ArticleDialogFragment dialog = ArticleDialogFragment.newInstance(bundle);
            dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
        }
    }
}
