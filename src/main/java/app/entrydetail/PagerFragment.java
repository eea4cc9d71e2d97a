/*
 * Hosts a ViewPager2 that pages through feed entries. It keeps the current entry, category and
 * feed ids and whether the list is a category. onCreateView fills those ids from saved state or
 * from the launching intent, builds the FeedPagerAdapter and the PageUpdateTask, and registers
 * pageCallback, which stores the chosen entry id on each page selection and then calls
 * pageUpdateTask. onViewCreated then queues a background load of the pager data from those ids,
 * and onDestroyView unregisters the callback.
 */
package app.entrydetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import config.RemoteConfig;
import app.dao.PagerDataLoader;
import app.feed.DispatchTask;
import com.prisalia.app.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PagerFragment extends androidx.fragment.app.Fragment {
    public int entryId;
    public int catId;
    public int feedId;
    public FeedPagerAdapter pagerAdapter;
    public ViewPager2 viewPager;
    public PageUpdateTask pageUpdateTask;
    public final CallbackDispatcher pageCallback;
    public boolean isCategory;

    public PagerFragment() {
        super();
        this.pageCallback = new CallbackDispatcher(0, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_pager, container, false);

        // Restore saved ids, otherwise read them from the launching intent
        if (savedInstanceState == null) {
            Bundle extras;
            // With no saved state and no i_bundle extra, the ids keep their field default of 0 and
            // isCategory stays false.
            Intent intent = requireActivity().getIntent();
            if (intent != null && intent.getExtras() != null) {
                extras = intent.getBundleExtra("i_bundle");
                if (extras != null) {
                    this.entryId = extras.getInt("entry_id");
                    this.catId = extras.getInt("cat_id");
                    this.feedId = extras.getInt("feed_id");
                    this.isCategory = extras.getBoolean("is_category");
                }
            }
        } else {
            // Ids restored from saved state default to -1 when a key is missing, unlike the intent
            // path, where a missing int reads as 0.
            this.entryId = savedInstanceState.getInt("entry_id", -1);
            this.catId = savedInstanceState.getInt("cat_id", -1);
            this.feedId = savedInstanceState.getInt("feed_id", -1);
            this.isCategory = savedInstanceState.getBoolean("is_category");
        }

        // pageCallback reads entryIds from this adapter, so pagerAdapter has to be assigned before
        // any page selection arrives.
        FeedPagerAdapter adapter = new FeedPagerAdapter(this);
        this.pagerAdapter = adapter;

        ViewPager2 viewPager = (ViewPager2) view.findViewById(R.id.ViewPager);

        this.viewPager = viewPager;

        ViewPager2 viewPager2;

        // The offscreen limit is set to 1 only when the remote config flag is true; otherwise
        // ViewPager2 keeps its default.
        if (RemoteConfig.getInstance().getBoolean("is_allow_vp_offscreen_page_limit")) {
            viewPager2 = this.viewPager;
            viewPager2.setOffscreenPageLimit(1);
        }

        viewPager2 = this.viewPager;
        // pageCallback goes into the pager's callback list, and onDestroyView removes it
        // again, so these two steps must stay paired.
        CallbackDispatcher callbackDispatcher = this.pageCallback;
        viewPager2.registerOnPageChangeCallback(callbackDispatcher);

        // pageCallback calls this task on page selection, so it has to exist before the first
        // selection reaches the callback.
        PageUpdateTask task = new PageUpdateTask(1, this);
        this.pageUpdateTask = task;

        return view;
    }

    @Override
    public final void onDestroyView() {
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            CallbackDispatcher callbackDispatcher = this.pageCallback;
            viewPager2.unregisterOnPageChangeCallback(callbackDispatcher);
        }
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreateView reads back when savedInstanceState is non-null.
        outState.putInt("entry_id", this.entryId);
        outState.putInt("cat_id", this.catId);
        outState.putInt("feed_id", this.feedId);
        outState.putBoolean("is_category", this.isCategory);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = new Bundle();
        args.putInt("cat_id", this.catId);
        args.putInt("feed_id", this.feedId);
        args.putBoolean("is_category", this.isCategory);

        PagerDataLoader loader = new PagerDataLoader(this, args);

        try {
            // The load is queued only while the weakly held host exists and isAdded() is true.
            // Failures are swallowed.
            PagerFragment host = loader.fragmentRef.get();
            if (host != null && host.isAdded()) {
                // Each call creates a new single-thread executor that runs one DispatchTask with
                // code 9; shutdown lets that task finish and then ends the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new DispatchTask(loader, 9, host));
                executor.shutdown();
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }
}
