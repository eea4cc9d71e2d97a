/*
 * Calls the search view model's loadMore when a downward scroll reaches the bottom of the results.
 * dy > 0 means downward, and canScrollVertically(1) returning false means nothing is left below.
 * Nothing happens before the view model exists.
 */
package app.kind.video;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** At the bottom of the search results the next page is asked for. */
public final class ResultsScrollListener extends RecyclerView.OnScrollListener {
    public final SearchFragment fragment;

    public ResultsScrollListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1) && fragment.searchViewModel != null) {
            fragment.searchViewModel.loadMore();
        }
    }
}
