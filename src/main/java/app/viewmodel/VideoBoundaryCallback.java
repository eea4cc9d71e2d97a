/*
 * Paging calls this when the stored list comes up empty and when the last item is bound. Both
 * calls go to the view model with the same kind, and kind 0 is passed as the isChannel flag.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import listing.ListEntry;

/** Asks for videos when the list is empty and for the next page at its end; kind 0 is a channel. */
public final class VideoBoundaryCallback extends PagedList.BoundaryCallback<ListEntry> {
    public final VideoViewModel viewModel;
    public final int kindId;
    public final String uniqueId;
    public final int kind;

    public VideoBoundaryCallback(VideoViewModel viewModel, int kindId, String uniqueId, int kind) {
        this.viewModel = viewModel;
        this.kindId = kindId;
        this.uniqueId = uniqueId;
        this.kind = kind;
    }

    @Override
    public void onZeroItemsLoaded() {
        viewModel.refresh(kindId, uniqueId, kind == 0);
    }

    @Override
    public void onItemAtEndLoaded(@NonNull ListEntry itemAtEnd) {
        // loadMore only schedules a fetch when a page token is stored, so reaching the end after
        // the last page does nothing.
        viewModel.loadMore(kindId, uniqueId, kind == 0);
    }
}
