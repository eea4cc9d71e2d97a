/*
 * Runs a background search of the saved feeds for one query and stores what it finds. doWork loads
 * every feed, can move one chosen by the feed_id input to the front, and calls requestFeed for
 * each feed in turn. requestFeed builds a Blogger or site search URL, fetches it, and passes the
 * reply to handleResponse. On a forbidden status or an IOException, it also starts fetchFeedDirect
 * on its own thread. Both parsing paths end in saveEntries, which sorts entries into inserts,
 * updates or streaming marks. A preference read before the loop and checked before each feed lets
 * the search stop early.
 */
package feed.reader.app.service.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cd.d_2;

import com.google.gson.Gson;

import data.AppRepository;

import ed.f;

import entity.Entry;
import entity.Feed;

import feed.reader.app.MApplication;
import feed.reader.app.api.blogger.model.BloggerPost;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.model.streaming.StreamData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import nc.c0;
import nc.d0_2;
import nc.r_2;
import nc.w_2;
import nc.y_2;

import parser.EncodingUtils;
import parser.FeedParser;

import streaming.StreamingUtils;

import util.HttpClientFactory;
import util.NetworkUtils;
import util.SearchUrlBuilder;

/**
 * A WorkManager worker, so the whole search runs synchronously inside doWork on the worker's
 * background thread.
 */
public class FeedSearchWorker extends Worker {

    /**
     * Set by the constructor and used by every method for parsing, preferences and the user agent.
     * doWork falls back to the application context if it is null.
     */
    public Context context;


    public FeedSearchWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
        this.context = context;
    }

    /**
     * Blocks on g() for the request built from this feed's search URL. A non-empty bloggerId
     * selects the Blogger search URL, and any other feed uses the site search URL. An IOException
     * is not thrown to the caller but starts the direct fetch instead.
     */
    public final void requestFeed(AppRepository repository, w_2 httpClient, Feed feed, String searchQuery) {
        y_2 request = null;
        String searchUrl = null;

        // Build the search URL for a Blogger feed or an ordinary website
        try {
            searchUrl = !TextUtils.isEmpty(feed.bloggerId) ? SearchUrlBuilder.bloggerSearchUrl(searchQuery, feed) : SearchUrlBuilder.siteSearchUrl(searchQuery, feed);
            y_2.a_2 requestBuilder = new y_2.a_2();
            r_2 httpUrl = r_2.f(searchUrl);
            // If r_2.f returns null, requireNonNull throws a NullPointerException. That is not an
            // IOException, so it leaves this method and is caught by doWork's per-feed catch
            // without a direct fetch.
            Objects.requireNonNull(httpUrl);
            requestBuilder.a = httpUrl;
            request = requestBuilder.a();
            c0 response = new rc.e_2(httpClient, request, false).g();

            // On access denied, retry with a direct fetch
            if (!response.b() && response.d == HttpURLConnection.HTTP_FORBIDDEN) {
                ExecutorService executor = Executors.newFixedThreadPool(3);
                executor.execute(() ->
                        fetchFeedDirect(repository, feed, searchQuery));
                executor.shutdown();
            }

            // Handle and save the response search result
            handleResponse(response, repository, feed);
        }

        catch (IOException ioException) {
            ExecutorService executor = Executors.newFixedThreadPool(3);
            executor.execute(() ->
                    fetchFeedDirect(repository, feed, searchQuery));
            executor.shutdown();
        }
    }

    /**
     * Fetches the same search URL through a separate connection library, sending the app's user
     * agent and a timeout of 10 seconds, converted to 10000 milliseconds. Blogger feeds are read
     * as JSON into BloggerPost and parsed from its items, while other feeds are parsed as a
     * document. Every exception is swallowed, so a failed fetch or parse saves nothing.
     */
    public final void fetchFeedDirect(AppRepository repository, Feed feed, String searchQuery) {
        try {
            String searchUrl = !TextUtils.isEmpty(feed.bloggerId) ? SearchUrlBuilder.bloggerSearchUrl(searchQuery, feed) : SearchUrlBuilder.siteSearchUrl(searchQuery, feed);
            d_2 request = bd.d_2.a(searchUrl);
            request.a.k = true;
            request.e(NetworkUtils.getUserAgent(context));
            request.d((int) TimeUnit.SECONDS.toMillis(10));
            f response = request.b();
            ArrayList<Entry> itemList = !TextUtils.isEmpty(feed.bloggerId)
                    ? FeedParser.parseBloggerPosts(context, feed, new Gson().b(BloggerPost.class, response.j0().g0()).items)
                    : FeedParser.parseDocument(context, feed, response);
            saveEntries(repository, itemList);
        } catch (Exception ignored) {}
    }

    /**
     * Returns at once for an empty list. Entries are matched against the database by feedId and
     * uniqueId, then collected into two lists that are written in one insertAll and one updateAll
     * call after the loop.
     */
    public final void saveEntries(AppRepository repository, ArrayList<Entry> entryList) {
        if (entryList.isEmpty()) return;
        ArrayList<Entry> entryListInsert = new ArrayList<>();
        ArrayList<Entry> entryListUpdate = new ArrayList<>();
        for (Entry entry : entryList) {
            // Check if entry is streaming
            boolean isStreaming = false;
            try {
                StreamData streamData = null;
                try {
                    String contentDecode = EncodingUtils.decode(entry.content);
                    if (!TextUtils.isEmpty(contentDecode)) {
                        streamData = new Gson().b(StreamData.class, contentDecode);
                    }
                } catch (Exception ignored) {}
                isStreaming = StreamingUtils.isStreaming(context, streamData);
            } catch (Exception ignored) {}
            try {
                // Apply the streaming data to the entry
                StreamData streamData = null;
                try {
                    String contentDecode = EncodingUtils.decode(entry.content);
                    if (!TextUtils.isEmpty(contentDecode)) {
                        streamData = new Gson().b(StreamData.class, contentDecode);
                    }
                } catch (Exception ignored) {}
                String title = entry.title;
                if (streamData != null && !TextUtils.isEmpty(streamData.title)) {
                    title = streamData.title;
                }
                entry.title = title;
                // Must run before the next line overwrites content, so contentDecoded reflects the
                // content as fetched.
                entry.contentDecoded = EncodingUtils.decode(entry.content);
                entry.content = StreamingUtils.getContent(streamData, entry.content);
                entry.thumbnail = StreamingUtils.getThumbnail(streamData, entry.thumbnail);
            } catch (Exception ignored) {}
            // A failed count query leaves isExist false, which sends the entry down the insert
            // path.
            boolean isExist = false;
            try {
                if (((AppDatabase) repository.database).entryDao().countByUniqueId(entry.feedId, entry.uniqueId) > 0) {
                    isExist = true;
                }
            } catch (Exception ignored) {}
            if (!isExist) {
                // Skip entries already saved with the same title and link
                boolean isDuplicate = false;
                try {
                    if (((AppDatabase) repository.database).entryDao().countByTitleAndLink(entry.feedId, entry.title, entry.link) > 0) {
                        isDuplicate = true;
                    }
                } catch (Exception ignored) {}
                // Streaming entries are never inserted as new rows; they are acted on only when
                // already stored.
                if (!isDuplicate && !isStreaming) {
                    entryListInsert.add(entry);
                }
            } else {
                // This lookup is outside any try, so an exception here ends saveEntries before
                // either batch is written. The rebuilt entry takes its fetched fields from the new
                // entry. It keeps id, feedId, link, feedTitle and uniqueId from the stored row,
                // along with read, bookmarked and savedAt, so a search refresh does not reset
                // them.
                Entry entryOld = ((AppDatabase) repository.database).entryDao().getByUniqueId(entry.feedId, entry.uniqueId);
                Entry entryNew = new Entry();
                entryNew.id = entryOld.id;
                entryNew.feedId = entryOld.feedId;
                entryNew.author = entry.author;
                entryNew.category = entry.category;
                entryNew.commentsUrl = entry.commentsUrl;
                entryNew.mediaUrl = entry.mediaUrl;
                entryNew.mediaType = entry.mediaType;
                entryNew.title = entry.title;
                entryNew.description = entry.description;
                entryNew.link = entryOld.link;
                entryNew.feedTitle = entryOld.feedTitle;
                entryNew.contentDecoded = entry.contentDecoded;
                entryNew.content = entry.content;
                entryNew.uniqueId = entryOld.uniqueId;
                entryNew.thumbnail = entry.thumbnail;
                entryNew.pubDate = entry.pubDate;
                entryNew.read = entryOld.read;
                entryNew.bookmarked = entryOld.bookmarked;
                entryNew.savedAt = entryOld.savedAt;
                // An existing streaming entry is marked by its uniqueId at once and left out of
                // the update batch, so its fetched fields are not written.
                if (isStreaming) {
                    String entryId = entryOld.uniqueId;
                    ((AppDatabase) repository.database).entryDao().markAsStreaming(entryId);
                } else {
                    entryListUpdate.add(entryNew);
                }
            }
        }
        if (!entryListInsert.isEmpty()) {
            ((AppDatabase) repository.database).entryDao().insertAll(entryListInsert);
        }
        if (!entryListUpdate.isEmpty()) {
            ((AppDatabase) repository.database).entryDao().updateAll(entryListUpdate);
        }
    }

    /**
     * The body is closed by try-with-resources, and responseBody.a() is also closed in finally.
     * Parse and save errors are swallowed, so a bad reply simply saves nothing.
     */
    public final void handleResponse(c0 response, AppRepository repository, Feed feed) {
        try (d0_2 responseBody = response.g) {
            if (response.b()) {
                try {
                    ArrayList<Entry> entryList = !TextUtils.isEmpty(feed.bloggerId)
                            ? FeedParser.parseBloggerResponse(context, feed, responseBody.a())
                            : FeedParser.parseResponse(context, feed, responseBody.a());
                    // Save entry in the database
                    saveEntries(repository, entryList);
                } catch (Exception ignored) {
                } finally {
                    responseBody.a().close();
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Reads search_query and feed_id, with -1 as the feed_id default, then searches the feeds in
     * list order. Every exception is caught, so the same result object is returned on every path.
     */
    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        try {
            if (context == null) {
                context = getApplicationContext();
            }
            AppRepository repository = ((MApplication) context).getRepository();
            // Get input data
            String searchQuery = getInputData().getString("search_query");
            int feedId = getInputData().c(-1, "feed_id");

            w_2 httpClient = HttpClientFactory.create(15, 20);
            httpClient.a.i(3);
            List<Feed> itemList = ((AppDatabase) repository.database).feedDao().getAll();
            if (itemList != null && !itemList.isEmpty()) {
                // Move the feed selected by id to the front of the list
                if (feedId > 0) {
                    try {
                        String feedUrl = ((AppDatabase) repository.database).feedDao().getById(feedId).url;
                        Feed feedSelected = ((AppDatabase) repository.database).feedDao().getByUrl(feedUrl);
                        if (feedSelected != null) {
                            for (Iterator<Feed> iterator = itemList.iterator(); iterator.hasNext(); ) {
                                Feed feed = iterator.next();
                                if (feed.url.equals(feedSelected.url)) {
                                    iterator.remove();
                                }
                            }
                            itemList.add(0, feedSelected);
                        }
                    } catch (Exception ignored) {}
                }
                // Start request search URL
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Read once here. Writing a different value under cancel_worker_trigger while the
                // loop runs makes the check before the next feed fail.
                String cancelTrigger = sharedPreferences.getString("cancel_worker_trigger", "");
                boolean isFirstFeed = true;
                // Search each feed until the cancel trigger changes
                for (Feed feed : itemList) {
                    try {
                        String cancelTriggerLive = PreferenceManager.getDefaultSharedPreferences(context)
                                .getString("cancel_worker_trigger", "");
                        // When the trigger changes, the search results are cleared through
                        // clearSearch and no further feeds are requested. A request already under
                        // way is not interrupted, because the check happens only between feeds.
                        if (!Objects.equals(cancelTrigger, cancelTriggerLive)) {
                            ((AppDatabase) repository.database).entryDao().clearSearch();
                            break;
                        } else {
                            requestFeed(repository, httpClient, feed, searchQuery);
                            // Once per run, right after the first feed is searched, a fresh random
                            // UUID is stored under scroll_entry_list_to_top, so the stored value
                            // always differs from the one before.
                            if  (isFirstFeed) {
                                isFirstFeed = false;
                                try {
                                    String triggerScroll = UUID.randomUUID().toString();
                                    PreferenceManager.getDefaultSharedPreferences(context)
                                            .edit().putString("scroll_entry_list_to_top",
                                                    triggerScroll).apply();
                                } catch (Exception ignored) {}
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception ignored) {}
        // Returned alike after finishing, cancelling or any caught failure.
        return new ListenableWorker.Result.c_3();
    }

}
