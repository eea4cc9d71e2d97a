/*
 * Builds a paged, live list of feed entries for one screen and schedules background syncs for a
 * single feed or a whole category. loadFeedEntries reads the screen's arguments from a Bundle and
 * picks one of four SQL queries on the entries table. It wraps that query in an EntrySourceFactory
 * and connects the resulting paged LiveData to the entries mediator. The two refresh methods each
 * enqueue one FeedSyncWorker job under a unique name built from the id.
 */
package app.feed2

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.room.RoomSQLiteQuery
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.support.ExecutorHolder
import app.tasks.AppTaskHandler
import com.prisalia.app.MyApplication
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.service.feed.FeedSyncWorker
import dao.EntryDao
import entrydata.EntrySourceFactory
import java.util.concurrent.ExecutorService

class FeedViewModel(application: Application) : AndroidViewModel(application) {

    val workManager: WorkManager = WorkManager.getInstance(application.applicationContext)
    val appContainer: AppTaskHandler = (application as MyApplication).repository
    val fetchDispatcher = ExecutorHolder()


    /**
     * Starts as null, so observers see an empty state until loadFeedEntries adds a paged source;
     * each PagedList that source emits is then copied directly into this value.
     */
    val entries = MediatorLiveData<Any?>().apply { value = null }


    fun loadFeedEntries(args: Bundle) {
        val position = args.getInt("position")
        val feedId = args.getInt("feed_id", -1)
        val isCategoryFeed = args.getBoolean("is_category")

        // The branches are checked in order, so position 2 wins: a Bundle with position 2 and
        // is_category true still shows bookmarks. A missing feed_id defaults to -1, and both -1
        // and 0 fall through to the home query on isShowInHome = 1.
        val pagingSourceFactory: EntrySourceFactory =
            if (position == 2) {
                val dao: EntryDao = (appContainer.target as AppDatabase).entryDao()
                // Every query groups by url, so rows sharing a link appear once. It orders by
                // dateMillis descending with id as a tie-breaker, which keeps rows with equal
                // timestamps in a fixed order across page loads.
                val query = RoomSQLiteQuery.acquire(
                    argumentCount = 0, query =
                    "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isHidden, isVisitWebsite, isOpenInBrowser  FROM entries WHERE isBookmarked = 1 GROUP BY url ORDER BY dateMillis DESC, id"
                )
                EntrySourceFactory(dao, query, 2)
            } else if (isCategoryFeed) {
                val catId = args.getInt("cat_id")
                val dao: EntryDao = (appContainer.target as AppDatabase).entryDao()
                val query = RoomSQLiteQuery.acquire(
                    argumentCount = 1, query =
                    "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isHidden, isVisitWebsite, isOpenInBrowser  FROM entries WHERE feedId IN (SELECT id FROM feed WHERE categoryId = ?) GROUP BY url ORDER BY dateMillis DESC, id"
                )
                // Binds the category id to the one placeholder in the subquery, which selects
                // entries from every feed whose categoryId matches.
                query.bindLong(1, catId.toLong())
                EntrySourceFactory(dao, query, 1)
            } else if (feedId > 0) {
                val dao: EntryDao = (appContainer.target as AppDatabase).entryDao()
                val query = RoomSQLiteQuery.acquire(
                    argumentCount = 1, query =
                    "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isHidden, isVisitWebsite, isOpenInBrowser  FROM entries WHERE feedId = ? GROUP BY url ORDER BY dateMillis DESC, id"
                )
                query.bindLong(1, feedId.toLong())
                EntrySourceFactory(dao, query, 3)
            } else {
                val dao: EntryDao = (appContainer.target as AppDatabase).entryDao()
                val query = RoomSQLiteQuery.acquire(
                    argumentCount = 0, query =
                    "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isHidden, isVisitWebsite, isOpenInBrowser FROM entries WHERE isShowInHome = 1 GROUP BY url ORDER BY dateMillis DESC, id"
                )
                EntrySourceFactory(dao, query, 0)
            }

        // With these settings the first load asks for 60 rows and each later page brings 20. A new
        // page is requested once scrolling comes within 20 items of the loaded end. Because
        // placeholders are disabled, the list only grows as pages arrive.
        val config = PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(20)
            .setInitialLoadSizeHint(60).setEnablePlaceholders(false).build()
        // Page queries run on this executor taken from fetchDispatcher, not on the main thread.
        val fetchExecutor: ExecutorService = fetchDispatcher.singleThreadExecutor
        val liveData = LivePagedListBuilder(pagingSourceFactory, config)
            .setFetchExecutor(fetchExecutor)
            .build()

        entries.addSource(liveData, entries::setValue)

    }


    /**
     * Sends catId and visibleOnly to FeedSyncWorker under the keys cat_id and is_category.
     */
    fun refreshCategoryFeeds(catId: Int, visibleOnly: Boolean) {
        val context: Context = getApplication<Application>().applicationContext
        val inputData = Data(
            mapOf(
                "cat_id" to catId,
                "is_category" to visibleOnly
            )
        )
        val requestBuilder = OneTimeWorkRequest.Builder(FeedSyncWorker::class.java)
        requestBuilder.setInputData(inputData)
        val request = requestBuilder.addTag("tag_cat_feeds_refresh_work$catId")
            .build()
        // REPLACE cancels any unfinished job with the same name before enqueuing this one. Two
        // quick refreshes of category 5 therefore leave only the latest, while different
        // categories run independently.
        WorkManager.getInstance(context).beginUniqueWork(
            "cat_feeds_refresh_work_name$catId",
            ExistingWorkPolicy.REPLACE,
            request
        ).enqueue()
    }

    /**
     * Works like refreshCategoryFeeds but sends only feed_id and uses a per-feed tag and unique
     * name, for example feed_refresh_work_name7 for feed 7.
     */
    fun refreshFeed(feedId: Int) {
        val context: Context = getApplication<Application>().applicationContext
        val inputData = Data(
            mapOf(
                "feed_id" to feedId,
            )
        )
        val requestBuilder = OneTimeWorkRequest.Builder(FeedSyncWorker::class.java)
        requestBuilder.setInputData(inputData)
        val request = requestBuilder.addTag("tag_feed_refresh_work$feedId")
            .build()
        WorkManager.getInstance(context).beginUniqueWork(
            "feed_refresh_work_name$feedId",
            ExistingWorkPolicy.REPLACE,
            request
        ).enqueue()
    }

}
