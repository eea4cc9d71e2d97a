/*
 * Asks the fragment's view model for the next page when a downward scroll leaves the list unable
 * to scroll further down.
 */
package app.kind.video;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** At the bottom of the video list the next page is asked for. */
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final VideoListFragment fragment;

    public LoadMoreScrollListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // dy > 0 limits this to scrolling down, and canScrollVertically(1) returning false means
        // the bottom is reached. isChannel() == 1 becomes the boolean channel flag.
        if (dy > 0 && !recyclerView.canScrollVertically(1) && fragment.getViewModel() != null) {
            fragment.getViewModel().loadMore(fragment.getKindId(), fragment.getUniqueId(), fragment.isChannel() == 1);
        }
    }
}
