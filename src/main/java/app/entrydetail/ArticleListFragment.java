/*
 * Fixes the entry list to a two-column staggered grid. It always uses the grid item layout,
 * whatever the layout preference says, registers as preference kind 5, and follows sync work with
 * FeedListObserver instead of RefreshObserver.
 */
package app.entrydetail;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.WorkInfo;

import java.util.List;

import com.prisalia.app.R;

import app.feed3.FeedAdapter;

/** The staggered-grid entry list. */
public class ArticleListFragment extends EntryListFragment {

    @Override
    int preferenceKind() {
        // The base class's field initializer reads this while the fragment is still being
        // constructed.
        return 5;
    }

    @Override
    FeedAdapter createAdapter() {
        return new FeedAdapter(requireActivity(), R.layout.item_feed_grid, this);
    }

    @Override
    RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    void observeWork(LiveData<List<WorkInfo>> work, int index, int mode) {
        work.observe(getViewLifecycleOwner(), new FeedListObserver(this, index, mode));
    }
}
