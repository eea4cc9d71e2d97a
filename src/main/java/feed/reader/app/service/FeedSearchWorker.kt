/*
 * Runs a keyword search across the sources of the first stored feed and stores what each source
 * returns in the search table. doWork reads the query from the input data and builds one OkHttp
 * client that every source shares. For each source it builds a search URL and fetches it, then
 * hands the response to parseResponse. parseResponse parses the body and passes the entries to
 * saveEntries. When the OkHttp call throws IOException, fetchSearchResults tries the same source
 * once more over a second connection path. saveEntries splits entries into new rows and
 * already-stored rows, then writes each group in its own transaction.
 */
package feed.reader.app.service

import android.content.Context

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.work.Worker
import androidx.work.WorkerParameters

import feed.reader.app.MyApplication

import reader.common.core.AppSettings
import reader.common.core.data.FeedRepository
import reader.common.core.data.HttpClients
import reader.common.core.data.dao.SearchDao
import reader.common.core.data.model.Article
import reader.common.core.data.model.FeedSource
import reader.common.core.parser.FeedParser
import reader.common.core.util.UrlBuilder

import n.a.f.c_2

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

open class FeedSearchWorker (context: Context, params: WorkerParameters) : Worker (context, params)
{
    /**
     * Starts as the constructor's context; doWork swaps a null for applicationContext before
     * casting it to MyApplication.
     */
    var context: Context? = context


    /**
     * Called only from doWork's IOException handler, for the source whose OkHttp call failed. It
     * builds the URL and picks the parser with the same type rule, then saves through saveEntries.
     * Any failure is printed and swallowed, so that source simply yields nothing.
     */
    fun fetchSearchResults(repository: FeedRepository, feedSource: FeedSource, query: String?)
    {
        try
        {
            // Type 1 selects jsonUrl and parses the body as a JSONObject; every other type selects
            // xmlUrl and parses it as a JSONArray.
            val isJsonSource = 1 == feedSource.type

            val url = if (isJsonSource) {
                UrlBuilder.buildJsonSearchUrl(query, feedSource.jsonUrl)
            }
            else {
                UrlBuilder.buildXmlSearchUrl(query, feedSource.xmlUrl)
            }

            // The cast requires connect to return this connection type; any other type throws
            // ClassCastException, which the catch below prints.
            val connection = HttpClients.connect(url) as c_2
            connection.a(true)
            connection.a("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36")
            connection.a(TimeUnit.SECONDS.toMillis(10).toInt())

            val response = connection.a()

            val parser = FeedParser()

            val articles = if (isJsonSource) {
                parser.parse(feedSource.id, JSONObject(response.z().x()))
            }
            else {
                parser.parse(feedSource.id, JSONArray(response.z().x()))
            }

            saveEntries(repository, articles)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Always returns success, even when setup or every source fails, so WorkManager never
     * schedules a retry of this work.
     */
    override fun doWork(): Result
    {
        try {
            if (null == context) {
                context = applicationContext
            }

            // Requires the context to be MyApplication; otherwise the cast throws and the outer
            // catch ends the work with nothing done.
            val repository = (context as MyApplication)
                .feedRepository

            // A missing key gives null here, and null is passed to the URL builders unchanged.
            val query = inputData.getString("search_query")

            val httpClient = HttpClients.createClient(true, 15L, 20L)

            // The proxy is applied only when the setting is on; otherwise the client is used as
            // created.
            if (AppSettings.isProxyEnabled()) {
                httpClient.b.a(AppSettings.proxy())
            }

            val feeds = repository.loadFeeds()

            // Only the first feed's sources are searched. An empty feed list throws here and ends
            // in the outer catch.
            val sources = repository.getSources(feeds[0].id)
            // Reverses the list in place, so sources returned as [A, B, C] are queried C, then B,
            // then A.
            Collections.reverse(sources)

            if (sources.isNotEmpty())
            {
                for (feedSource in sources)
                {
                    // A per-source try, so one failing source does not stop the loop.
                    try {
                        val url = if (1 == feedSource.type) {
                            UrlBuilder.buildJsonSearchUrl(query, feedSource.jsonUrl)
                        }
                        else {
                            UrlBuilder.buildXmlSearchUrl(query, feedSource.xmlUrl)
                        }

                        val response = executeRequest(httpClient, url)
                        parseResponse(response, repository, feedSource)
                    }
                    catch (io: IOException) {
                        io.printStackTrace()
                        fetchSearchResults(repository, feedSource, query)
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.success()
    }


    /**
     * toHttpUrlOrNull gives null for an unparsable URL, and requireNonNull turns that into a
     * NullPointerException. execute() blocks the worker thread, and the caller must close the
     * returned response.
     */
    @Throws(IOException::class)
    fun executeRequest(client: OkHttpClient, url: String): Response {
        val request = Request.Builder()
            .url(Objects.requireNonNull(url.toHttpUrlOrNull()))
            .build()

        return client.newCall(request).execute()
    }


    /**
     * Null or empty input is a no-op. An entry counts as seen when its feed id and url are already
     * stored, or failing that its feed id, title and dateMillis. A count that throws is treated as
     * not seen, so that entry goes to the insert batch.
     */
    fun saveEntries(repository: FeedRepository, entries: MutableList<Article>?)
    {
        if (null == entries || entries.isEmpty()) return

        val articlesToInsert = ArrayList<Article>()
        val articlesToUpdate = ArrayList<Article>()

        for (article in entries)
        {
            var isSeen = try {
                0 < repository.countByUrl(article.feedId, article.url)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            if (!isSeen) {
                isSeen = try {
                    0 < repository.countByTitleAndDate(
                        article.feedId, article.title, article.dateMillis)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            if (isSeen)
            {
                // look up the stored entry with the same feed and url
                val searchDao = repository.database.searchDao() as SearchDao
                val statement = RoomSQLiteQuery.acquire(
                    "SELECT * FROM entry_search WHERE feed_id = ? AND url = ? LIMIT 1", 2)
                statement.bindLong(1, article.feedId.toLong())
                if (null == article.url) {
                    statement.bindNull(2)
                }
                else {
                    statement.bindString(2, article.url)
                }

                // Room throws here if this runs inside a suspending transaction; the same check
                // guards each write block below.
                searchDao.db.assertNotSuspendingTransaction()
                val cursor = DBUtil.query(searchDao.db, statement, false, null)

                val storedArticle: Article? = try {
                    // A column missing from entry_search makes this throw. The finally still
                    // releases the cursor and statement, and the exception leaves saveEntries
                    // unwritten.
                    val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                    val feedIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "feed_id")
                    val titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title")
                    val authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author")
                    val dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date")
                    val dateMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_millis")
                    val urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url")
                    val thumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_url")
                    val contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content")
                    val excerptIndex = CursorUtil.getColumnIndexOrThrow(cursor, "excerpt")
                    val isUnreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_unread")
                    val isRecentReadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_recent_read")
                    val isBookmarkedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_bookmarked")

                    // No matching row gives null, which the check below turns into a skip.
                    if (cursor.moveToFirst()) {
                        Article().apply {
                            id = cursor.getInt(idIndex)
                            feedId = cursor.getInt(feedIdIndex)
                            title = cursor.getString(titleIndex)
                            author = cursor.getString(authorIndex)
                            date = cursor.getString(dateIndex)
                            dateMillis = cursor.getLong(dateMillisIndex)
                            url = cursor.getString(urlIndex)
                            thumbUrl = cursor.getString(thumbUrlIndex)
                            content = cursor.getString(contentIndex)
                            excerpt = cursor.getString(excerptIndex)
                            isUnread = cursor.getInt(isUnreadIndex)
                            isRecentRead = cursor.getInt(isRecentReadIndex)
                            isBookmarked = cursor.getInt(isBookmarkedIndex)
                        }
                    }
                    else {
                        null
                    }
                }
                finally {
                    // Runs whether reading succeeded or not, closing the cursor and releasing the
                    // statement acquired above.
                    cursor.close()
                    statement.release()
                }
                // seen by title and date under another url: already stored, nothing to update
                if (storedArticle == null) continue

                // Keeps the stored id, feedId, url and the unread, recent-read and bookmark flags,
                // and takes everything else from the fetched entry. A bookmarked stored row
                // therefore stays bookmarked while its title, content and thumbnail are refreshed.
                val articleToUpdate = Article(
                    storedArticle!!.id,
                    storedArticle.feedId,
                    article.title,
                    article.author,
                    article.date,
                    article.dateMillis,
                    storedArticle.url,
                    article.thumbUrl,
                    article.content,
                    article.excerpt,
                    storedArticle.isUnread,
                    storedArticle.isRecentRead,
                    storedArticle.isBookmarked)

                articlesToUpdate.add(articleToUpdate)
            }
            else {
                articlesToInsert.add(article)
            }
        }


        // All inserts share one transaction. If insert throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back the whole batch.
        if (articlesToInsert.isNotEmpty()) {
            val searchDao = repository.database.searchDao() as SearchDao
            searchDao.db.assertNotSuspendingTransaction()
            searchDao.db.beginTransaction()
            try {
                searchDao.insertionAdapter.insert(articlesToInsert)
                searchDao.db.setTransactionSuccessful()
            }
            finally {
                searchDao.db.endTransaction()
            }
        }


        // Updates run in a separate transaction after the inserts commit, so a failure here leaves
        // the inserted rows in place.
        if (articlesToUpdate.isNotEmpty()) {
            val searchDao = repository.database.searchDao() as SearchDao
            searchDao.db.assertNotSuspendingTransaction()
            searchDao.db.beginTransaction()
            try {
                searchDao.updateAdapter.handleMultiple(articlesToUpdate)
                searchDao.db.setTransactionSuccessful()
            }
            finally {
                searchDao.db.endTransaction()
            }
        }
    }


    /**
     * Only successful responses are parsed; for any other status the body is just closed in the
     * outer finally.
     */
    fun parseResponse(
        response: Response,
        repository: FeedRepository,
        feedSource: FeedSource)
    {
        // body can be null; each body!! below then throws NullPointerException, which the
        // surrounding catches absorb.
        val body = response.body

        try
        {
            if (response.isSuccessful)
            {
                try
                {
                    val parser = FeedParser()

                    // Uses the same type rule as fetchSearchResults: type 1 is read as a
                    // JSONObject, anything else as a JSONArray.
                    val entries = if (1 == feedSource.type)
                    {
                        parser.parse(
                            feedSource.id,
                            JSONObject(UrlBuilder.readBody(body!!.source()))
                        )
                    }
                    else
                    {
                        parser.parse(
                            feedSource.id,
                            JSONArray(UrlBuilder.readBody(body!!.source()))
                        )

                    }

                    saveEntries(repository, entries)
                }
                catch (e: Exception) {
                    // a response that cannot be parsed is skipped
                }
                finally {
                    // Closes the source after parsing, whether or not it worked; the body itself
                    // is closed again in the outer finally.
                    try {
                        body!!.source().close()
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            try {
                // Closing the body on every path releases the connection of the client shared
                // across the loop.
                body!!.close()
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
