/*
 * Observes WorkInfo lists for a refresh job and drives an EntryListFragment2's swipe-refresh
 * spinner from the state of the first item. Finished work marks the category (mode 0) or the feed
 * (any other mode) at index as refreshed and posts a SwipeTask that stops the spinner after 250
 * ms. Unfinished work posts a task that starts the spinner after 150 ms. Null or empty lists are
 * ignored.
 */
package app.entrydetail;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.support.AppHelper;

import androidx.work.WorkInfo;

import java.util.List;

public final class SwipeObserver implements androidx.lifecycle.Observer {
    public final int mode;
    public final EntryListFragment2 fragment;
    public final int index;

    public SwipeObserver(EntryListFragment2 fragment, int index, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onChanged(Object obj) {
        int index = this.index;
        EntryListFragment2 fragment = this.fragment;
        List items = (List) obj;
        switch (this.mode) {
            case 0:
                if (items != null && !items.isEmpty()) {
                    // Items after the first never affect which branch runs.
                    if (((WorkInfo) items.get(0)).getState().isFinished()) {
                        // index is passed here as a category position, and in the default branch
                        // as a feed position.
                        AppHelper.setCategoryRefreshed(fragment.requireActivity(), index, true);
                        View view = fragment.swipeRefreshLayout;
                        if (view != null) {
                            // The 250 ms stop is posted even when the spinner is already hidden.
                            view.postOnAnimationDelayed(new SwipeTask(fragment, 0), 250L);
                        }
                    } else {
                        SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
                        // Otherwise the spinner is started after 150 ms, unless the layout is
                        // already refreshing.
                        if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.postOnAnimationDelayed(new SwipeTask(fragment, 2), 150L);
                        }
                    }
                }
                return;
            default:
                if (items != null && !items.isEmpty()) {
                    if (((WorkInfo) items.get(0)).getState().isFinished()) {
                        // requireContext throws IllegalStateException if the fragment is no longer
                        // attached when the observer fires.
                        AppHelper.setFeedRefreshed(fragment.requireContext(), index, true);
                        View view = fragment.swipeRefreshLayout;
                        if (view != null) {
                            view.postOnAnimationDelayed(new SwipeTask(fragment, 0), 250L);
                        }
                    } else {
                        SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
                        if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.postOnAnimationDelayed(new SwipeTask(fragment, 2), 150L);
                        }
                    }
                }
        }
    }
}
