/*
 * Supplies the compact list's hooks to EntryListFragment: preference kind 2, a FeedAdapter built
 * on the activity, and a vertical LinearLayoutManager. Work updates go to a SwipeObserver bound to
 * the view's lifecycle, so that observer is dropped when the view is destroyed.
 */
package app.entrydetail;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;

import java.util.List;

import app.feed3.FeedAdapter;

/** The compact entry list (the default layout), bound by EntryViewHolder. */
public class EntryListFragment2 extends EntryListFragment {

    @Override
    int preferenceKind() {
        return 2;
    }

    @Override
    FeedAdapter createAdapter() {
        return new FeedAdapter(requireActivity(), this);
    }

    @Override
    androidx.recyclerview.widget.RecyclerView.LayoutManager createLayoutManager() {
        return new androidx.recyclerview.widget.LinearLayoutManager(requireContext());
    }

    @Override
    void observeWork(LiveData<List<WorkInfo>> work, int index, int mode) {
        work.observe(getViewLifecycleOwner(), new SwipeObserver(this, index, mode));
    }
}
