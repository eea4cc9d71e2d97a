/*
 * Keeps the video search screen's state across configuration changes: the repository, a
 * single-thread executor, the paged results and the last query. Fetching runs as WorkManager
 * unique work under fixed names. Because of that, cancelSearch can stop both a first search and a
 * load-more by name alone.
 */
package viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.room.util.DBUtil;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.query.QueryBlock;
import app.support.AppHelper;
import app.support.ExecutorHolder;
import app.tasks.AppTaskHandler;
import com.prisalia.app.MyApplication;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.service.modules.youtube.YoutubeSearchWorker;
import listing.ListEntry;

/** The video search screen's model: the youtube_search rows and the search work. */
public class SearchViewModel extends AndroidViewModel {
    public final AppTaskHandler container;
    public final ExecutorHolder executors = new ExecutorHolder();
    public final MediatorLiveData<PagedList<ListEntry>> results = new MediatorLiveData<>();
    public final WorkManager workManager;
    /**
     * Read by loadMore, which does nothing while this is null or empty.
     */
    public String searchQuery;

    public SearchViewModel(@NonNull Application application) {
        super(application);
        // The application must be a MyApplication, or this cast throws.
        container = ((MyApplication) application).getRepository();
        workManager = WorkManager.getInstance(application);
    }

    public void cancelSearch() {
        workManager.cancelUniqueWork("video_search_work");
        workManager.cancelUniqueWork("search_load_more_work");
    }

    /** Clears the shown results. */
    public void reset() {
        AppDatabase db = (AppDatabase) container.target;
        // Runs the blocking Room call off the main thread, as a write inside a transaction. It
        // uses the executor's single thread, so resets run in the order they were asked for.
        executors.singleThreadExecutor.execute(() -> DBUtil.performBlocking(db, false, true, new QueryBlock(11)));
    }

    /** Fetches the next page of the current search, when the last one left a page token. */
    public void loadMore() {
        // Needs both a query and a saved next-page token. With no token saved, the default fails
        // the isEmpty check and nothing is queued.
        if (TextUtils.isEmpty(searchQuery)
                || TextUtils.isEmpty(AppHelper.getPrefs(getApplication()).getString("youtube_next_page_token", ""))) {
            return;
        }
        Data input = new Data.Builder().putString("search_query", searchQuery).putBoolean("is_load_more", true).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class)
                .setInputData(input).addTag("tag_search_load_more_work").build();
        // KEEP ignores this request while work under this name is still pending or running, so
        // repeated end-of-list calls fetch one page at a time.
        workManager.beginUniqueWork("search_load_more_work", ExistingWorkPolicy.KEEP, request).enqueue();
    }
}
