/*
 * Shows the video module as tabs in a ViewPager2. Creating the view starts DispatchTask kind 20
 * with a FeedLoader on a one-off thread, and queues the kind-detail work once for each time the
 * flag is cleared. The tab listener and the preference listener are attached while the view lives
 * and are removed in onDestroyView. paused and detached track the lifecycle for code that checks
 * them.
 */
package app.submodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.prisalia.app.R;
import com.prisalia.app.service.modules.youtube.YoutubeKindDetailWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.entrydetail.FeedLoader;
import app.entrydetail.PreferenceChangeListener;
import app.support.AppHelper;
import app.entrydetail.ViewCallback;
import app.feed.DispatchTask;

/** The video module's screen: one tab per configured YouTube kind (DispatchTask kinds 20 and 21). */
public class SubmoduleFragment extends Fragment {
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public final ViewCallback tabListener = new ViewCallback(1, this);
    /**
     * Kind 6 identifies this screen to PreferenceChangeListener. Keeping one instance lets
     * unregister remove what register added.
     */
    public final PreferenceChangeListener prefListener = new PreferenceChangeListener(6, this);
    /** A module shown as a web page; the YouTube kinds of this build show none. */
    public WebView webView;
    public boolean paused;
    public boolean detached;

    public final boolean isReady() {
        // True only while the fragment is attached, not being removed and holding a view.
        return isAdded() && !isRemoving() && getView() != null;
    }

    /** The module tabs show no native ads of their own; their video lists release theirs. */
    public void destroyNativeAds() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager2, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabLayout.addOnTabSelectedListener(tabListener);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DispatchTask(new FeedLoader(this), 20, this));
        // shutdown lets the task finish and then releases the thread.
        executor.shutdown();
        // the kinds' titles from the YouTube API, once per run (StartActivity clears the flag)
        if (!AppHelper.getPrefs(requireContext()).getBoolean("is_youtube_kinds_updated", false)) {
            // KEEP leaves an already queued or running work with this name in place instead of
            // adding another.
            WorkManager.getInstance(requireContext()).enqueueUniqueWork("youtube_kind_detail_work", ExistingWorkPolicy.KEEP,
                    new OneTimeWorkRequest.Builder(YoutubeKindDetailWorker.class).build());
            // The flag is set right after queuing, so later view creations skip the work until
            // something clears the flag.
            AppHelper.getPrefs(requireContext()).edit().putBoolean("is_youtube_kinds_updated", true).apply();
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here pairs with adding it in onViewCreated, so a recreated view
        // does not stack listeners.
        tabLayout.removeOnTabSelectedListener(tabListener);
        detached = true;
        AppHelper.unregisterPrefsListener(requireContext(), prefListener);
        super.onDestroyView();
    }
}
