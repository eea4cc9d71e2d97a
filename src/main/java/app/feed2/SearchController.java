/*
 * Keeps the search results as a paged list over the entry_search table, so whatever fills the
 * table shows up in the list. search cancels any earlier search and empties the table before it
 * queues the unique search work. It then hands back the status LiveData of the tagged work. Page
 * loads and the clearing delete run on the same single-thread executor, so they take turns in
 * submission order.
 */
package app.feed2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import app.query.QueryBlock;
import app.support.ExecutorHolder;
import app.tasks.AppTaskHandler;
import com.prisalia.app.MyApplication;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.service.feed.FeedSearchWorker;
import entrydata.EntrySourceFactory;
import model.FeedEntry;

/**
 * The entry search screen's model: the results are the rows of entry_search, filled by
 * FeedSearchWorker from the feed sites and by DispatchTask kind 25 from the stored entries.
 */
public class SearchController extends AndroidViewModel {
    public final AppTaskHandler repository;
    public final ExecutorHolder executors = new ExecutorHolder();
    public final WorkManager workManager;
    public final LiveData<PagedList<FeedEntry>> results;

    public SearchController(@NonNull Application application) {
        super(application);
        // The application must be a MyApplication, or this cast throws ClassCastException.
        repository = ((MyApplication) application).getRepository();
        workManager = WorkManager.getInstance(application);
        AppDatabase db = (AppDatabase) repository.target;
        // Newest entries come first by dateMillis, and id breaks ties so equal times keep a stable
        // order; the query takes no bound arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isHidden, isVisitWebsite, isOpenInBrowser FROM entry_search ORDER BY dateMillis DESC, id", 0);
        // Pages hold 20 rows and use no placeholders, so the list only holds rows already loaded.
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build();
        results = new LivePagedListBuilder<>(new EntrySourceFactory(db.entryDao(), query, 4), config)
                .setFetchExecutor(executors.singleThreadExecutor).build();
    }

    /** Starts the search of the feed sites for the query; its work tells when the results are in. */
    public LiveData<List<WorkInfo>> search(String query, int feedId) {
        reset();
        Data input = new Data.Builder().putString("search_query", query).putInt("feed_id", feedId).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSearchWorker.class)
                .setInputData(input).addTag("tag_feed_search_work").build();
        // REPLACE cancels a pending or running search with the same unique name before this one is
        // queued.
        workManager.beginUniqueWork("feed_search_work_name", ExistingWorkPolicy.REPLACE, request).enqueue();
        // The LiveData lists every work that carries the tag, not only the request just queued.
        return workManager.getWorkInfosByTagLiveData("tag_feed_search_work");
    }

    /** Stops a running search and clears the shown results. */
    public void reset() {
        workManager.cancelUniqueWork("feed_search_work_name");
        AppDatabase db = (AppDatabase) repository.target;
        // QueryBlock kind 20 deletes every entry_search row inside a writing transaction.
        executors.singleThreadExecutor.execute(() -> DBUtil.performBlocking(db, false, true, new QueryBlock(20)));
    }
}
