/*
 * Menu item listener for an EntryDetailFragment that acts on one fixed URL. Kinds 0 and 1 open the
 * URL in a custom tab, and any other kind opens a share dialog for it. Every kind returns false,
 * and an empty or null URL does nothing.
 */
package app.entrydetail;

import com.prisalia.app.R;

import android.text.TextUtils;
import android.view.MenuItem;

import app.support.AppHelper;
import app.task.ArticleDialogFragment;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final EntryDetailFragment fragment;
    public final String url;

    public MenuItemClickHandler(EntryDetailFragment fragment, String url, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        String url = this.url;
        EntryDetailFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                if (!TextUtils.isEmpty(url)) AppHelper.openCustomTab(fragment.requireActivity(), url);
                return false;
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    AppHelper.openCustomTab(fragment.requireActivity(), url);
                }
                return false;
            default:
                String shareLink = "";
                if (!TextUtils.isEmpty(url)) {
                    String shareDescription;
                    try {
                        // Share details are only known for the entry's own link
                        if (url.equals(fragment.sourceUrl)) {
                            shareLink = fragment.shareLink;
                            shareDescription = fragment.shareDescription;
                        } else {
                            shareDescription = "";
                        }
                    } catch (Exception e) {
                        // If the comparison or a field read throws, the description falls back to
                        // empty, and shareLink keeps whatever value it had before the failure.
                        shareDescription = "";
                    }
                    // url fills two positions in the share bundle, and the label comes from the
                    // fragment's share_label string resource.
                    ArticleDialogFragment dialog = ArticleDialogFragment.newInstance(
                            AppHelper.createShareBundle(null, shareLink, url, shareDescription, url, fragment.getString(R.string.share_label)));
                    dialog.show(fragment.getParentFragmentManager(), dialog.getTag());
                }
                return false;
        }
    }
}
