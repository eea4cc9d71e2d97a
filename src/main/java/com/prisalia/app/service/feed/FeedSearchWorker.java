/*
 * Runs a search query against each feed source the repository returns and stores the matching
 * posts. doWork fetches one search page per feed through fetchFeedPage, and handleResponse parses
 * the result as Blogger or WordPress depending on googleBlogId. On a 403 or an IOException,
 * fetchBloggerFeed makes a second request with Jsoup on a background thread. Every parsed list
 * ends in saveEntries, which inserts new items and merges items already stored under the same url.
 * Cancellation and a one-time "scroll to top" signal pass through shared preferences, and the
 * context field is shared by every method that parses or reads preferences.
 */
package com.prisalia.app.service.feed;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.support.AppHelper;

import androidx.room.util.DBUtil;
import androidx.work.ListenableWorker.Result;


import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prisalia.app.MyApplication;
import com.prisalia.app.api.blogger.model.BloggerPost;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.model.streaming.StreamData;
import com.prisalia.app.parser.FeedParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.tasks.AppTaskHandler;

import app.dao.IdQuery;
import app.dao.TextQuery;
import dao.EntryInsertQuery;
import dao.UrlQuery;
import dao.EntrySearchDao;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import model.Article;
import model.FeedItem;
import feeds.FeedSource;

public class FeedSearchWorker extends Worker {

    /**
     * Set by the constructor and replaced by the application context in doWork if null; parsing,
     * user-agent lookup and restriction checks all read it.
     */
    public Context context;

    public FeedSearchWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);

        this.context = context;
    }

    @Override
    public final Result doWork() {

        // Do the work here--in this case, search
        try {

            if (context == null) {
                context = getApplicationContext();
            }

            // The cast only works when the context is the MyApplication instance; otherwise the
            // exception is caught by the outer catch and the worker returns success without
            // searching.
            AppTaskHandler repository = ((MyApplication) context).getRepository();
            // May be null when the input has no "search_query" key; it is passed unchanged to the
            // URL builders.
            String query = getInputData().getString("search_query");
            // get a single feed
            int feedId = getInputData().getInt("feed_id", -1);
            OkHttpClient httpClient = AppHelper.createClient(15L, 20L);
            // Caps the dispatcher at three concurrent requests for this client.
            httpClient.dispatcher().setMaxRequests(3);

            AppDatabase database = (AppDatabase) repository.target;
            List<FeedSource> list = (List<FeedSource>) repository.getFeeds();
            if (list != null && !list.isEmpty()) {

                // The default of -1 and any other non-positive id leave the list order unchanged.
                if (feedId > 0) {
                    try {
                        // The feed row is read by id only to get its name, then read again by that
                        // name; the flags make both calls read-only and outside a transaction.
                        String feedName = ((FeedSource) DBUtil.performBlocking(database.feedDao().database, true, false,
                                new IdQuery(feedId, 8))).name;
                        FeedSource feed = (FeedSource) DBUtil.performBlocking(database.feedDao().database, true, false,
                                new TextQuery(feedName, 8));
                        if (feed != null) {
                            // Every list entry with the same name is removed before the fresh row
                            // goes in at index 0, so the chosen feed is searched first and appears
                            // only once; any exception here leaves the original order.
                            for (Iterator<FeedSource> it = list.iterator(); it.hasNext(); ) {
                                if (it.next().name.equals(feed.name)) {
                                    it.remove();
                                }
                            }
                            // Add at position 0
                            list.add(0, feed);
                        }
                    } catch (Exception e) {
                    }
                }

                // Snapshot of the cancel trigger taken once before the loop; any later change to
                // this preference marks the search as cancelled.
                String cancelWorkerAction = AppHelper.getPrefs(context).getString("cancel_worker_trigger", "");
                // Makes the scroll signal fire after the first feed is searched, whether or not
                // that feed returned results.
                boolean scrollJustOnce = true;

                for (FeedSource feed : list) {
                    // A failure in one feed is swallowed so the loop moves on to the next feed.
                    try {
                        // The current preference value is compared with the snapshot before each
                        // feed. For example, if the value was "" at start and another component
                        // writes a new value, the next iteration clears the table and stops.
                        if (Objects.equals(cancelWorkerAction,
                                AppHelper.getPrefs(context).getString("cancel_worker_trigger", ""))) {
                            fetchFeedPage(repository, httpClient, feed, query);

                            if (scrollJustOnce) {
                                scrollJustOnce = false;
                                try {
                                    // A fresh UUID makes the stored value differ from any earlier
                                    // run, so a listener on this key sees a change each time.
                                    String actionToNotifyMainActivity = UUID.randomUUID().toString();

                                    AppHelper.getPrefs(context).edit().putString("scroll_entry_list_to_top", actionToNotifyMainActivity).apply();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // stop adding results since the search has been cancelled
                            repository.clearTable();
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Returned whether or not any feed was searched, because every exception above is caught.
        return Result.success(); // success with no data
    }

    public final void fetchFeedPage(AppTaskHandler repository, OkHttpClient httpClient, FeedSource feed, String query) {
        try {
            String url;
            // A non-empty googleBlogId selects the Blogger search URL; an empty one selects
            // WordPress.
            if (!TextUtils.isEmpty(feed.googleBlogId))
                url = AppHelper.buildBloggerSearchUrl(query, feed);
            else
                url = AppHelper.buildWordpressSearchUrl(query, feed);

            // Runs synchronously on the worker thread, so feeds are searched one after another.
            Response response = httpClient.newCall(FeedSyncWorker.buildRequest(url)).execute();

            // A 403 starts the Jsoup request on a pool thread; doWork does not wait for it, so it
            // can run alongside later feeds.
            if (!response.isSuccessful() && response.code() == 403) {
                // retry in the background
                final Executor singleExecutor = Executors.newSingleThreadExecutor();
                final Executor mainExecutor = Executors.newFixedThreadPool(3);
                final Handler handler = new Handler(Looper.getMainLooper());

                // shutdown lets the submitted task finish and then releases the pool threads.
                mainExecutor.execute(() -> fetchBloggerFeed(repository, feed, query));
                ((ExecutorService) mainExecutor).shutdown();
            }
            // Also reached after a 403; handleResponse then skips parsing and only closes the
            // body.
            handleResponse(response, repository, feed);

        } catch (IOException e) {
            // retry in the background
            final Executor singleExecutor = Executors.newSingleThreadExecutor();
            final Executor mainExecutor = Executors.newFixedThreadPool(3);
            final Handler handler = new Handler(Looper.getMainLooper());

            // Same background request as the 403 case, used when the OkHttp call throws.
            mainExecutor.execute(() -> fetchBloggerFeed(repository, feed, query));
            ((ExecutorService) mainExecutor).shutdown();
        }
    }

    /**
     * Builds the same search URL as fetchFeedPage, but requests it through Jsoup with the app user
     * agent. WordPress bodies are parsed from the stream, while Blogger JSON is read with Gson and
     * its items are parsed. Every exception is swallowed, so a failed request stores nothing.
     */
    public final void fetchBloggerFeed(AppTaskHandler repository, FeedSource feed, String query) {
        try {
            Connection connection;

            if (TextUtils.isEmpty(feed.googleBlogId)) {
                // WordPress
                String urlPortion = AppHelper.buildWordpressSearchUrl(query, feed);
                connection = Jsoup.connect(urlPortion);
            } else {
                // Blogger
                String urlPortion = AppHelper.buildBloggerSearchUrl(query, feed);
                connection = Jsoup.connect(urlPortion);
            }
            connection.followRedirects(true);
            connection.userAgent(AppHelper.getUserAgent(context));
            // Converts 10 seconds to the 10000 milliseconds Jsoup expects.
            connection.timeout((int) TimeUnit.SECONDS.toMillis(10));
            // ignoreContentType keeps Jsoup from rejecting JSON and other non-HTML responses.
            Connection.Response httpResponse = connection.ignoreContentType(true).execute();

            ArrayList<FeedItem> rssEntryList;

            if (TextUtils.isEmpty(feed.googleBlogId)) {
                rssEntryList = FeedParser.parseWordPressPosts(context, feed, httpResponse.bodyStream());
                saveEntries(repository, rssEntryList);
            } else {
                /* Blogger code follows */
                BloggerPost posts = new Gson().fromJson(httpResponse.body(), BloggerPost.class);
                rssEntryList = FeedParser.parseBloggerPosts(context, feed, posts.items);
                saveEntries(repository, rssEntryList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when no JSON can be extracted from the text or when Gson fails to parse it.
     */
    public static StreamData parseStreamData(String json) {
        try {
            json = FeedParser.extractJson(json);
            if (!TextUtils.isEmpty(json))
                return new Gson().fromJson(json, StreamData.class);
        } catch (Exception ignored) {

        }
        return null;
    }

    public final void handleResponse(Response response, AppTaskHandler repository, FeedSource feed) {
        ResponseBody body = response.body();
        try {
            // Bodies of unsuccessful responses are never parsed, only closed in the finally block.
            if (response.isSuccessful()) {
                boolean isWordpress = TextUtils.isEmpty(feed.googleBlogId);

                try {
                    ArrayList<FeedItem> feedList;
                    if (!isWordpress) {
                        /* Blogger */
                        feedList = FeedParser.parseBloggerPosts(context, feed, body.byteStream());
                    } else {
                        /* WordPress */
                        feedList = FeedParser.parseWordPressPosts(context, feed, body.byteStream());
                    }

                    // A parse exception skips this call, so nothing from this feed is saved.
                    saveEntries(repository, feedList);
                } catch (Exception e) {
                } finally {
                    body.byteStream().close();
                }
            }

        } catch (Exception ignored) {
        } finally {
            try {
                // Closing is wrapped separately so a close failure does not escape the method.
                body.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each item is first rewritten from its embedded stream data, then looked up by url. Stored
     * items become merged update rows, new items go to the insert list, and restricted items are
     * left out of both lists. Both batches are written at the end, each as one blocking call. An
     * empty input list writes nothing.
     */
    public final void saveEntries(AppTaskHandler repository, ArrayList<FeedItem> feedList) {
        AppDatabase database = (AppDatabase) repository.target;

        if (!feedList.isEmpty()) {
            ArrayList<FeedItem> insertList = new ArrayList<>();
            ArrayList<FeedItem> updateList = new ArrayList<>();
            for (FeedItem rssEntry : feedList) {
                boolean isRestricted = false;
                try {
                    StreamData streamData = parseStreamData(rssEntry.content);
                    // A parse or check failure leaves isRestricted false, so the item is kept.
                    isRestricted = AppHelper.isCountryRestricted(context, streamData);
                } catch (Exception e) {
                }

                try {
                    StreamData streamData = parseStreamData(rssEntry.content);
                    // Prefers the embedded title. With stream data titled "Clip A" the item gets
                    // "Clip A"; with null stream data or an empty title it keeps its feed title.
                    rssEntry.title = (streamData != null && !TextUtils.isEmpty(streamData.title)) ? streamData.title : rssEntry.title;

                    // Must run before content is overwritten on the next line, because the JSON is
                    // extracted from the original content.
                    rssEntry.streamData = FeedParser.extractJson(rssEntry.content);
                    rssEntry.content = AppHelper.getDescription(streamData, rssEntry.content);
                    rssEntry.thumbUrl = AppHelper.getThumbnail(streamData, rssEntry.thumbUrl);
                } catch (Exception e) {
                }

                boolean isStored = false;
                try {
                    String feedUrl = rssEntry.url;
                    // A stored row is matched by its url. If the lookup throws, the
                    // entry is treated as not stored and goes down the insert path.
                    isStored = DBUtil.performBlocking(database.entrySearchDao().database, true, false,
                            new TextQuery(feedUrl, 6)) != null;
                } catch (Exception e) {
                }

                if (isStored) {
                    // merge the stored entry with the fresh data
                    String feedUrl = rssEntry.url;
                    // Unlike the first lookup, this read is not wrapped in a try, so an exception
                    // here leaves saveEntries and nothing from this list is written.
                    Article originalEntry = (Article) DBUtil.performBlocking(database.entrySearchDao().database, true, false,
                            new TextQuery(feedUrl, 6));
                    // Identity and user state (link, videoId, feedUrl, category, author, publish
                    // time, read, queue and bookmark flags) come from the stored row. Text and media
                    // fields come from the fresh entry.
                    Article entry = new Article();
                    entry.id = originalEntry.id;
                    entry.feedId = originalEntry.feedId;
                    // postId, date and dateMillis come from the fresh entry, not the stored row.
                    entry.postId = rssEntry.postId;
                    entry.date = rssEntry.date;
                    entry.dateMillis = rssEntry.dateMillis;
                    entry.excerpt = rssEntry.excerpt;
                    entry.isShowInHome = rssEntry.isShowInHome;
                    entry.title = rssEntry.title;
                    entry.isHidden = rssEntry.isHidden;
                    entry.feedTitle = originalEntry.feedTitle;
                    entry.author = originalEntry.author;
                    entry.streamData = rssEntry.streamData;
                    entry.content = rssEntry.content;
                    entry.url = originalEntry.url;
                    entry.thumbUrl = rssEntry.thumbUrl;
                    entry.isOpenInBrowser = rssEntry.isOpenInBrowser;
                    entry.savedAt = originalEntry.savedAt;
                    entry.isUnread = originalEntry.isUnread;
                    entry.isBookmarked = originalEntry.isBookmarked;

                    if (isRestricted) {
                        String originalFeedUrl = originalEntry.url;
                        // A restricted stored entry is not added to the update list; instead a
                        // write with mode 7 runs on the stored url inside a transaction.
                        DBUtil.performBlocking(database.entrySearchDao().database, false, true,
                                new TextQuery(originalFeedUrl, 7));
                    } else {
                        updateList.add(entry);
                    }
                    continue;
                }

                try {
                    // For items not found by url, a positive count from this UrlQuery skips the
                    // item; a null result or any exception lets it continue toward insertion.
                    int videoId = rssEntry.id;
                    String title = rssEntry.title;
                    String category = rssEntry.author;
                    if ((Integer) DBUtil.performBlocking(database.entrySearchDao().database, true, false,
                            new UrlQuery(title, videoId, 1, category)) > 0) {
                        continue;
                    }
                } catch (Exception e) {
                }

                // New restricted items are dropped here and never stored.
                if (isRestricted) {
                    //ignore restricted videos
                } else
                    insertList.add(rssEntry);
            }
            // mode 0 inserts the entries, mode 1 updates them
            if (!insertList.isEmpty()) {
                EntrySearchDao dao = database.entrySearchDao();
                // The flags run the batch write as writable and inside one transaction.
                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, insertList, 0));
            }
            if (!updateList.isEmpty()) {
                EntrySearchDao dao = database.entrySearchDao();
                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, updateList, 1));
            }
        }
    }
}
