/*
 * Routes three sources to VideoListFragment's views by kind. Kind 0 submits the paged list and
 * hides the progress bar, since a list has arrived. The other kinds take the first WorkInfo and
 * treat any unfinished state as running. Kind 1 drives the swipe-refresh spinner, and any other
 * kind shows the progress bar while its work runs.
 */
package app.kind.video;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.work.WorkInfo;

import java.util.List;

import listing.ListEntry;

/** Kind 0: the video list; 1: the refresh work (spinner); 2: the load-more work (progress bar). */
public final class VideoObserver implements Observer<Object> {
    public final VideoListFragment fragment;
    public final int kind;

    public VideoObserver(VideoListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        if (kind == 0) {
            if (fragment.getAdapter() != null) fragment.getAdapter().submitList((PagedList<ListEntry>) value);
            if (fragment.getProgressBar() != null) fragment.getProgressBar().setVisibility(View.GONE);
            return;
        }
        List<WorkInfo> infos = (List<WorkInfo>) value;
        if (infos == null || infos.isEmpty()) return;
        boolean running = !infos.get(0).getState().isFinished();
        if (kind == 1) {
            if (fragment.getSwipeRefresh() != null) fragment.getSwipeRefresh().setRefreshing(running);
        } else if (fragment.getProgressBar() != null) {
            // Kind 0 and the load-more work share this progress bar, so a new list hides it even
            // while more is loading.
            fragment.getProgressBar().setVisibility(running ? View.VISIBLE : View.GONE);
        }
    }
}
