/*
 * Runs one of four jobs for an EntryDetailFragment, chosen by mode. Mode 0 rebuilds the options
 * menu. Mode 1 shows the ad containers, may swap the sharing bar for the bottom app bar, and
 * queues the related-entry load on the fragment's single-thread executor. Mode 2 reads the current
 * entry again and passes it back to the repository. Any other mode toggles the bookmark, reads the
 * stored state back, then posts a mode 0 task to the UI thread so the menu shows it. Every mode
 * except 0 swallows its exceptions.
 */
package app.entrydetail;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.room.util.DBUtil;

import app.dao.IdQuery;
import model.FeedItem;
import app.feed.DispatchTask;
import app.support.AppHelper;
import app.tasks.AppTaskHandler;
import com.prisalia.app.MyApplication;
import com.prisalia.app.R;
import com.prisalia.app.db.AppDatabase;

import java.util.Collections;
import java.util.List;

public final class FragmentTask implements Runnable {
    public final int mode;
    public final EntryDetailFragment fragment;

    public FragmentTask(EntryDetailFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        EntryDetailFragment fragment = this.fragment;
        switch (this.mode) {
            case 0:
                fragment.requireActivity().invalidateOptionsMenu();
                return;
            case 1:
                try {
                    // Nothing is shown when isAdded() is false or isRemoving() is true.
                    if (!fragment.isAdded() || fragment.isRemoving()) {
                        return;
                    }
                    View nativeAdContainer = fragment.nativeAdContainer;
                    if (nativeAdContainer != null) {
                        // If nativeAdContainer is null, nothing in this mode runs, and that
                        // includes the list load below.
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        View bannerAdContainer = fragment.bannerAdContainer;
                        // A null banner container skips only the bar swap; the list load below
                        // still runs.
                        if (bannerAdContainer != null) {
                            bannerAdContainer.setVisibility(View.VISIBLE);
                            View root = fragment.requireView();
                            LinearLayout bottomAppBar = (LinearLayout) root.findViewById(R.id.bottomAppBar);
                            LinearLayout socialSharingBar = (LinearLayout) root.findViewById(R.id.socialSharingBar);
                            // Swap the sharing bar for the app bar when neither sharing app is installed
                            if (socialSharingBar.getVisibility() == View.VISIBLE) {
                                String twitterPackage = share.ShareTarget.TWITTER.packageName;
                                // The bars are swapped only when the TWITTER target's app is not
                                // installed and the TELEGRAM target's app is.
                                if (!AppHelper.isAppInstalled(fragment.requireActivity(), twitterPackage)) {
                                    String telegramPackage = share.ShareTarget.TELEGRAM.packageName;
                                    if (AppHelper.isAppInstalled(fragment.requireActivity(), telegramPackage)) {
                                        socialSharingBar.setVisibility(View.GONE);
                                        bottomAppBar.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        // The loader holds the fragment weakly, so the fragment is fetched back
                        // and checked with isAdded before the loader is handed to DispatchTask
                        // with code 5.
                        WeakListLoader loader = new WeakListLoader(fragment);
                        EntryDetailFragment detailFragment = (EntryDetailFragment) loader.fragmentRef.get();
                        if (detailFragment != null && detailFragment.isAdded()) {
                            detailFragment.taskRunner.singleThreadExecutor.execute(new DispatchTask(loader, 5, detailFragment));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                try {
                    AppTaskHandler repository = ((MyApplication) fragment.requireActivity().getApplicationContext()).getRepository();
                    int entryId = fragment.entryId;
                    // The entry is read by id, and the same single-element list is passed to
                    // updateEntries and then to refreshEntries.
                    List entries = Collections.singletonList(repository.getEntryById(entryId));
                    repository.updateEntries(entries);
                    repository.refreshEntries(entries);
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                try {
                    AppTaskHandler repo = ((MyApplication) fragment.requireContext().getApplicationContext()).getRepository();
                    int favorite = fragment.favoriteState;
                    // Writes 0 when favoriteState is 1 and writes 1 otherwise, keyed by sourceUrl.
                    // For example, state 1 becomes 0, and state 0 or any other value becomes 1.
                    repo.updateBookmarked(favorite == 1 ? 0 : 1, Collections.singletonList(fragment.sourceUrl));
                    int entryId = fragment.entryId;
                    // The state is read back by entryId with a blocking query on this thread, so
                    // favoriteState holds the stored row's value rather than the one just
                    // computed.
                    fragment.favoriteState = ((FeedItem) DBUtil.performBlocking(((AppDatabase) repo.target).entryDao().database, true, false, new IdQuery(entryId, 2))).isBookmarked;
                    Activity activity = fragment.requireActivity();
                    // The menu is rebuilt on the UI thread only after favoriteState holds the new
                    // value.
                    FragmentTask menuTask = new FragmentTask(fragment, 0);
                    activity.runOnUiThread(menuTask);
                    return;
                } catch (Exception e3) {
                    return;
                }
        }
    }
}
