/*
 * Shows one paged list of feed entries and lets the user refresh, open or share them.
 * onViewCreated connects the adapter to FeedViewModel's entries LiveData and has the view model
 * load from the fragment arguments. It also watches the WorkManager sync jobs tagged with the
 * category or feed id, and starts a sync when none has run yet. A tap builds an argument Bundle,
 * which either waits in pendingBundle while MainActivity shows an interstitial or goes straight to
 * openEntry. Subclasses change the layout, the work observer and the preference kind through the
 * package-private hooks.
 */
package app.entrydetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.feed.EntryDetailsActivity;

import app.feed2.FeedViewModel;
import app.feed3.FeedAdapter;
import app.feed3.FeedItemListener;
import app.support.AppHelper;
import app.task.ArticleDialogFragment;
import model.FeedEntry;

/**
 * One tab of the entry list (large and grid layouts): the paged entries of a category, a feed, the
 * bookmarks (position 2) or the home feed, with pull to refresh running a feed sync.
 */
public class EntryListFragment extends Fragment implements FeedItemListener, SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public FeedAdapter adapter;
    public FeedViewModel viewModel;
    public Bundle loadArgs;
    /**
     * Holds the arguments of the tapped entry while an interstitial is on screen; openEntry clears
     * it.
     */
    public Bundle pendingBundle;
    public Bundle pendingEntryArgs;
    /**
     * Set by onPause and onResume, while detached follows onDestroyView and onViewCreated.
     */
    public boolean paused;
    public boolean detached;
    public boolean interstitialJustShown;
    /**
     * Built in a field initializer, so preferenceKind runs during construction; an override must
     * return a constant and must not depend on the subclass's own fields.
     */
    public final PreferenceChangeListener prefListener = new PreferenceChangeListener(preferenceKind(), this);

    /** The PreferenceChangeListener branch of this list type. */
    int preferenceKind() {
        return 1;
    }

    FeedAdapter createAdapter() {
        // The layout preference is read only when the view is created, so a change takes effect
        // the next time the view is rebuilt.
        boolean grid = "layout_type_grid".equals(AppHelper.getLayoutType(requireContext()));
        return new FeedAdapter(requireActivity(), grid ? R.layout.item_feed_grid : R.layout.item_feed_large, this);
    }

    RecyclerView.LayoutManager createLayoutManager() {
        return "layout_type_grid".equals(AppHelper.getLayoutType(requireContext()))
                ? new GridLayoutManager(requireContext(), 2) : new LinearLayoutManager(requireContext());
    }

    /** Watches the sync work of a category (mode 0) or of a feed (any other mode). */
    void observeWork(LiveData<List<WorkInfo>> work, int index, int mode) {
        work.observe(getViewLifecycleOwner(), new RefreshObserver(this, index, mode));
    }

    /**
     * True only while the fragment is attached, not being removed and still has its view, so code
     * that runs after an asynchronous result can safely touch views.
     */
    public final boolean isReady() {
        return isAdded() && !isRemoving() && getView() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        detached = false;
        // requireArguments throws when the fragment was created without arguments.
        loadArgs = requireArguments();
        viewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        adapter = createAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // The LiveData has a loose type, hence the unchecked casts. Null emissions are ignored, so
        // the current list stays on screen.
        viewModel.getEntries().observe(getViewLifecycleOwner(), (Observer<Object>) list -> {
            if (list != null) adapter.differ.submitList((PagedList) list);
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        loadEntries(loadArgs);
        WorkManager workManager = WorkManager.getInstance(requireContext());
        int catId = loadArgs.getInt("cat_id");
        // feed_id defaults to -1, so a missing id fails the feedId > 0 test and no feed is
        // observed or refreshed.
        int feedId = loadArgs.getInt("feed_id", -1);
        // Example: cat_id 7 with is_category set observes tag_cat_feeds_refresh_work7 in mode 0,
        // while feed_id 12 on its own observes tag_feed_refresh_work12 in mode 1.
        if (loadArgs.getBoolean("is_refresh_category") || loadArgs.getBoolean("is_category")) {
            observeWork(workManager.getWorkInfosByTagLiveData("tag_cat_feeds_refresh_work" + catId), catId, 0);
            // a category not synced since the app started (StartActivity clears the flags) syncs now
            if (!AppHelper.isCategoryRefreshed(requireContext(), catId)) onRefresh();
        } else if (feedId > 0) {
            observeWork(workManager.getWorkInfosByTagLiveData("tag_feed_refresh_work" + feedId), feedId, 1);
            if (!AppHelper.isFeedRefreshed(requireContext(), feedId)) onRefresh();
        }
    }

    public void loadEntries(Bundle args) {
        viewModel.loadFeedEntries(args);
    }

    @Override
    public void onRefresh() {
        int feedId = loadArgs.getInt("feed_id", -1);
        // The same three-way choice as in onViewCreated. When neither a category nor a feed id is
        // given there is nothing to sync, so the spinner that the swipe started is stopped at
        // once.
        if (loadArgs.getBoolean("is_refresh_category") || loadArgs.getBoolean("is_category")) {
            viewModel.refreshCategoryFeeds(loadArgs.getInt("cat_id"), loadArgs.getBoolean("is_category"));
        } else if (feedId > 0) {
            viewModel.refreshFeed(feedId);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Maps an adapter position to a differ index. It is the identity here, and a subclass can
     * override it when positions and indices differ.
     */
    public int toItemIndex(int position) {
        return position;
    }

    /** Opens the entry described by the args: in the browser when its feed says so, else in the entry pager. */
    public void openEntry(Bundle args) {
        pendingBundle = null;
        if (args.getBoolean("is_open_in_browser")) {
            AppHelper.openUrl(requireActivity(), args.getString("b_url"));
            return;
        }
        Intent intent = new Intent(requireContext(), EntryDetailsActivity.class);
        intent.putExtra("i_bundle", args);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        // A null item is a row not loaded yet, and a tap on it is ignored.
        FeedEntry entry = (FeedEntry) adapter.differ.getItem(toItemIndex(position));
        if (entry == null) return;
        Bundle args = new Bundle();
        args.putInt("position", loadArgs.getInt("position"));
        args.putBoolean("is_category", loadArgs.getBoolean("is_category"));
        args.putInt("cat_id", loadArgs.getInt("cat_id"));
        args.putInt("feed_id", loadArgs.getInt("feed_id"));
        args.putInt("entry_id", entry.id);
        args.putString("post_id", entry.postId);
        args.putString("title", entry.title);
        args.putString("thumb_url", entry.thumbUrl);
        args.putString("b_url", entry.url);
        args.putBoolean("is_open_in_browser", entry.isOpenInBrowser == 1);
        // Stored before any ad is shown, so the entry's arguments stay available while the
        // interstitial is up; openEntry clears it.
        pendingBundle = args;
        FragmentActivity activity = requireActivity();
        // Only a MainActivity host with a ready interstitial shows the ad, and in that branch
        // openEntry is not called here.
        if (activity instanceof MainActivity && ((MainActivity) activity).isInterstitialReady()) {
            ((MainActivity) activity).showInterstitialAd(activity);
        } else {
            openEntry(args);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press opens the article sheet with the entry's share data instead of opening the
        // entry; unloaded rows are ignored, as in onItemClick.
        FeedEntry entry = (FeedEntry) adapter.differ.getItem(toItemIndex(position));
        if (entry == null) return;
        ArticleDialogFragment sheet = ArticleDialogFragment.newInstance(AppHelper.createShareBundle(entry.postId, entry.title,
                entry.url, entry.thumbUrl, entry.url, getString(R.string.msg_link_copied)));
        sheet.show(getParentFragmentManager(), sheet.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        AppHelper.registerPrefsListener(requireContext(), prefListener);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        detached = true;
        AppHelper.unregisterPrefsListener(requireContext(), prefListener);
        super.onDestroyView();
    }
}
