/*
 * Feeds an EntrySearchFragment from two LiveData streams. Paged search results go straight into
 * the adapter's differ. The state of a background job drives the empty view, and once the job ends
 * the current query goes to the SearchController's fixed thread pool as a DispatchTask with code
 * 25.
 */
package app.entrydetail;

import android.view.View;

import app.feed.DispatchTask;
import app.feed2.SearchController;
import app.feed3.FeedAdapter;
import androidx.paging.PagedList;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * One observer serves two sources, picked by kind: 0 takes the paged results, any other kind
 * takes lists of WorkInfo.
 */
public final class FeedStateObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final EntrySearchFragment fragment;

    public FeedStateObserver(EntrySearchFragment entrySearchFragment, int kind) {
        this.kind = kind;
        this.fragment = entrySearchFragment;
    }

    @Override
    public final void onChanged(Object value) {
        EntrySearchFragment entrySearchFragment = this.fragment;
        switch (this.kind) {
            case 0:
                // A null page list, or an adapter not yet created, drops the update without error.
                PagedList results = (PagedList) value;
                if (results == null) {
                    return;
                }
                FeedAdapter feedAdapter = entrySearchFragment.adapter;
                if (feedAdapter != null) {
                    feedAdapter.differ.submitList(results);
                    return;
                }
                return;
            default:
                List list = (List) value;
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first WorkInfo is read; while it is enqueued, running or blocked, the
                // empty view is shown.
                if (!((WorkInfo) list.get(0)).getState().isFinished()) {
                    View emptyView = entrySearchFragment.emptyView;
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                View emptyView = entrySearchFragment.emptyView;
                if (emptyView != null) {
                    // INVISIBLE rather than GONE keeps the view's space in the layout.
                    emptyView.setVisibility(View.INVISIBLE);
                }
                SearchController searchController = entrySearchFragment.searchController;
                // The query is read when the job finishes, so the value held at that moment is
                // dispatched, not the one from when the job started.
                String query = entrySearchFragment.searchQuery;
                // The task runs on the pool's thread, and the observer returns without waiting for
                // it.
                searchController.executors.fixedThreadPool.execute(new DispatchTask(searchController, 25, query));
                return;
        }
    }
}
