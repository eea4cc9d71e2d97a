/*
 * Runs one deferred step on an ArticleListFragment, picked by kind. Kind 0 stops the swipe-refresh
 * spinner, 1 reloads entries with the fragment's saved load arguments, and any other kind starts
 * the spinner. FeedListObserver posts kinds 0 and 2 with a delay, so each step reads the
 * fragment's state when it runs, not when it was posted.
 */
package app.entrydetail;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshRunnable implements Runnable {
    public final ArticleListFragment fragment;
    public final int kind;

    public RefreshRunnable(ArticleListFragment articleListFragment, int kind) {
        this.kind = kind;
        this.fragment = articleListFragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ArticleListFragment articleListFragment = this.fragment;
        switch (kind) {
            case 0:
                SwipeRefreshLayout swipeRefreshLayout = articleListFragment.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            case 1:
                // The fragment may have left its activity between posting and running, and the
                // reload is skipped then.
                if (articleListFragment.isAdded() && !articleListFragment.isRemoving()) {
                    articleListFragment.loadEntries(articleListFragment.loadArgs);
                    return;
                }
                return;
            default:
                // A null layout makes both spinner steps do nothing.
                SwipeRefreshLayout swipeRefreshLayout2 = articleListFragment.swipeRefreshLayout;
                if (swipeRefreshLayout2 != null) {
                    swipeRefreshLayout2.setRefreshing(true);
                    return;
                }
                return;
        }
    }
}
