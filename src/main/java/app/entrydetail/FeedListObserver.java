/*
 * Turns WorkManager progress for a list refresh into the swipe-refresh spinner state of an
 * ArticleListFragment. Each change reads only the first WorkInfo in the list. While that work
 * runs, a RefreshRunnable that starts the spinner is posted after 150 ms. Once it ends, the
 * category or feed is marked refreshed and a RefreshRunnable that stops the spinner is posted
 * after 250 ms. Kind 0 treats the remote id as a category id, and any other kind treats it as a
 * feed id.
 */
package app.entrydetail;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.support.AppHelper;
import androidx.work.WorkInfo;

import java.util.List;

public final class FeedListObserver implements androidx.lifecycle.Observer {
    public final ArticleListFragment fragment;
    public final int kind;
    public final int remoteId;

    public FeedListObserver(ArticleListFragment articleListFragment, int remoteId, int kind) {
        this.kind = kind;
        this.fragment = articleListFragment;
        this.remoteId = remoteId;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        int remoteId = this.remoteId;
        ArticleListFragment articleListFragment = this.fragment;
        // Null or empty lists are ignored, so the spinner keeps whatever state it had.
        List list = (List) value;
        switch (kind) {
            case 0:
                if (list == null || list.isEmpty()) {
                    return;
                }
                // isFinished is true for succeeded, failed and cancelled work alike, so any of
                // these ends records the refresh.
                if (((WorkInfo) list.get(0)).getState().isFinished()) {
                    AppHelper.setCategoryRefreshed(articleListFragment.requireActivity(), remoteId, true);
                    View view = articleListFragment.swipeRefreshLayout;
                    if (view != null) {
                        // Kind 0 of RefreshRunnable calls setRefreshing(false).
                        view.postOnAnimationDelayed(new RefreshRunnable(articleListFragment, 0), 250L);
                        return;
                    }
                    return;
                }
                SwipeRefreshLayout swipeRefreshLayout2 = articleListFragment.swipeRefreshLayout;
                // Nothing is posted when the layout is missing or already refreshing.
                if (swipeRefreshLayout2 == null || swipeRefreshLayout2.isRefreshing()) {
                    return;
                }
                // Kind 2 falls into RefreshRunnable's default branch, which calls
                // setRefreshing(true).
                swipeRefreshLayout2.postOnAnimationDelayed(new RefreshRunnable(articleListFragment, 2), 150L);
                return;
            default:
                if (list == null || list.isEmpty()) {
                    return;
                }
                if (((WorkInfo) list.get(0)).getState().isFinished()) {
                    // The feed path passes requireContext where the category path passes
                    // requireActivity; both throw when the fragment is detached.
                    AppHelper.setFeedRefreshed(articleListFragment.requireContext(), remoteId, true);
                    View view2 = articleListFragment.swipeRefreshLayout;
                    if (view2 != null) {
                        view2.postOnAnimationDelayed(new RefreshRunnable(articleListFragment, 0), 250L);
                        return;
                    }
                    return;
                }
                SwipeRefreshLayout swipeRefreshLayout3 = articleListFragment.swipeRefreshLayout;
                if (swipeRefreshLayout3 == null || swipeRefreshLayout3.isRefreshing()) {
                    return;
                }
                swipeRefreshLayout3.postOnAnimationDelayed(new RefreshRunnable(articleListFragment, 2), 150L);
                return;
        }
    }
}
