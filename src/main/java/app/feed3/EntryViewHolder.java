/*
 * Binds one entry row of a feed list and handles its two gestures. A tap maps the binding position
 * through the list fragment's toItemIndex and resolves the FeedEntry. It packs the fragment's own
 * arguments and the entry's fields into a bundle stored on the fragment, then either shows an
 * interstitial from MainActivity or opens the entry straight away. A long press resolves the same
 * item and shows an ArticleDialogFragment with a share bundle for it. Both paths do nothing when
 * the click listener is null or the item cannot be found.
 */
package app.feed3;

import app.entrydetail.EntryListFragment2;

import model.FeedEntry;
import model.FeedItem;

import app.support.AppHelper;

import app.task.ArticleDialogFragment;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.MainActivity;

public final class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

    public final FeedAdapter adapter;

    public final ViewGroup container;
    public final ConstraintLayout layout;
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView summaryView;
    public final TextView dateView;
    public final TextView sourceView;
    public final View menuButton;

    public EntryViewHolder(
            FeedAdapter adapter,
            View view
    ) {
        super(view);
        this.adapter = adapter;
        container = view.findViewById(R.id.container);
        layout = view.findViewById(R.id.root_layout);
        thumbnail = view.findViewById(R.id.thumbnail);
        title = view.findViewById(R.id.title);
        dateView = view.findViewById(R.id.time);
        sourceView = view.findViewById(R.id.entry_source);
        summaryView = view.findViewById(R.id.subtitle);
        menuButton = view.findViewById(R.id.menu_button);
        view.setOnClickListener(this);
        view.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast is unchecked, so the adapter's clickListener must be an EntryListFragment2 or
        // both handlers throw.
        final EntryListFragment2 fragment = (EntryListFragment2) adapter.clickListener;
        if (fragment != null) {
            final int position = getBindingAdapterPosition();
            FeedEntry entry = null;
            try {
                // toItemIndex converts the adapter position into an index in the differ's list.
                // Any exception, such as from an out-of-range index or a non-FeedEntry item,
                // leaves entry null.
                entry = (FeedEntry) fragment.adapter.differ.getItem(fragment.toItemIndex(position));
            } catch (Exception ignored) {}
            if (entry != null) {
                Bundle args = new Bundle();
                // The position, category and feed keys are copied from the bundle returned by
                // fragment.requireArguments(). Missing titles fall back to an empty string.
                args.putInt("position", fragment.requireArguments().getInt("position"));
                args.putBoolean("is_category", fragment.requireArguments().getBoolean("is_category"));
                args.putInt("cat_id", fragment.requireArguments().getInt("cat_id"));
                args.putString("cat_title", fragment.requireArguments().getString("cat_title", ""));
                args.putInt("feed_id", fragment.requireArguments().getInt("feed_id"));
                args.putString("feed_title", fragment.requireArguments().getString("feed_title", ""));
                args.putInt("entry_id", entry.id);
                args.putString("post_id", entry.postId);
                args.putString("title", entry.title);
                args.putString("thumb_url", entry.thumbUrl);
                args.putString("b_url", entry.url);
                // The stored int flag becomes a boolean that is true only for the value 1.
                args.putBoolean("is_open_in_browser", entry.isOpenInBrowser == 1);

                // The bundle is kept on the fragment before branching, and the direct path below
                // reads it back from there rather than from the local variable.
                fragment.pendingEntryArgs = args;

                FragmentActivity p = fragment.requireActivity();
                // The ad is shown only when the activity is a MainActivity whose interstitial is
                // ready; that branch does not call openEntry here.
                if (p instanceof MainActivity &&
                        ((MainActivity) p).isInterstitialReady()) {
                    p = fragment.requireActivity();
                    if (p instanceof MainActivity) {
                        ((MainActivity) p).showInterstitialAd(p);
                    }
                } else {
                    fragment.openEntry(fragment.pendingEntryArgs);
                }

            }
        }
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu contextMenu,
            View view,
            ContextMenu.ContextMenuInfo contextMenuInfo
    ) {
        final EntryListFragment2 fragment = (EntryListFragment2) adapter.clickListener;
        if (fragment != null) {
            final int position = getBindingAdapterPosition();
            FeedItem entry = null;
            try {
                // The item is resolved as in onClick but cast to FeedItem. A failed lookup or cast
                // is swallowed and no dialog is shown.
                entry = (FeedItem) fragment.adapter.differ.getItem(fragment.toItemIndex(position));
            } catch (Exception ignored) {
            }
            if (entry != null) {
                final String pid = entry.postId;
                final String title = entry.title;
                final String articleUrl = entry.url;
                final String thumbUrl = entry.thumbUrl;
                // The article URL is passed twice to createShareBundle, together with the
                // link-copied message string.
                final ArticleDialogFragment f = ArticleDialogFragment.newInstance(
                        AppHelper.createShareBundle(
                                pid, title, articleUrl, thumbUrl,
                                articleUrl, fragment.getString(R.string.msg_link_copied)
                        )
                );
                // The dialog is shown on the fragment's parent fragment manager, tagged with the
                // dialog's own tag.
                f.show(fragment.getParentFragmentManager(), f.getTag());
            }
        }
    }
}
