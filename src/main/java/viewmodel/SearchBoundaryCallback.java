/*
 * Links paging to the view model. Each time the paged list loads its last row, loadMore is called,
 * and loadMore alone decides whether another page exists.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import listing.ListEntry;

/** Asks for the next page of search results at the end of the list. */
public final class SearchBoundaryCallback extends PagedList.BoundaryCallback<ListEntry> {
    public final SearchViewModel viewModel;

    public SearchBoundaryCallback(SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onItemAtEndLoaded(@NonNull ListEntry itemAtEnd) {
        viewModel.loadMore();
    }
}
