/*
 * Runs a background feed sync: doWork picks the feeds to refresh from its input data, fetches the
 * first one synchronously and enqueues the rest on one OkHttp client capped at three concurrent
 * requests. Each response is parsed as a custom JSON stream or as RSS. It is then either saved
 * through saveEntries or, when the feed's full-feed bundle is enabled, trimmed and passed to
 * fetchEntryImages, which enqueues one page request per kept entry. saveEntries merges parsed
 * items with stored rows, drops country-restricted ones, caps the table size and refreshes unread
 * and bookmark state. Most steps swallow their exceptions, so one failing feed or entry does not
 * stop the others.
 */
package com.prisalia.app.service.feed;

import sync.EntryPageCallback;

import app.task.TaskRunnable;

import util.EntryComparator;

import okhttp3.Request;

import app.support.AppHelper;

import androidx.work.ListenableWorker.Result;


import androidx.room.util.DBUtil;

import model.FeedEntry;

import model.FeedItem;

import feeds.FeedSource;

import okhttp3.Call;

import okhttp3.Response;

import okhttp3.ResponseBody;

import okhttp3.HttpUrl;

import okhttp3.OkHttpClient;

import org.jsoup.Jsoup;

import org.jsoup.Connection;

import org.jsoup.nodes.Document;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prisalia.app.MyApplication;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.model.streaming.StreamData;
import com.prisalia.app.parser.FeedParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.tasks.AppTaskHandler;

import dao.EntryInsertQuery;
import dao.EntryLookupQuery;
import app.dao.IdQuery;
import dao.EntryDao;
import dao.UrlQuery;

import app.query.QueryBlock;

import config.RemoteConfig;

import callback.ResponseCallback;

public class FeedSyncWorker extends Worker {

    /**
     * Counts how many inserting syncs on this instance have raised the scroll-to-top signal; it
     * starts at 1 and only grows.
     */
    public int scrollTopCount = 1;
    /**
     * Set from the constructor; doWork falls back to the application context if it is null, and
     * later casts it to MyApplication to reach the repository.
     */
    public Context context;

    public FeedSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Splits parsed items into new and existing rows, writes both through EntryInsertQuery, then
     * trims the table and refreshes unread and bookmark lists; an empty list does nothing at all.
     */
    public final void saveEntries(AppTaskHandler taskHandler, ArrayList<FeedItem> entries) {
        if (!entries.isEmpty()) {

            // new entries
            ArrayList<FeedItem> insert = new ArrayList<>();

            // existing entries to update
            ArrayList<FeedItem> update = new ArrayList<>();

            for (FeedItem entry : entries) {

                boolean countryRestricted = false;

                try {
                    // If parsing or the restriction check throws, countryRestricted stays false
                    // and the entry is handled as allowed.
                    final StreamData data = parseStreamData(entry.content);
                    countryRestricted = AppHelper.isCountryRestricted(this.context, data);
                } catch (Exception e) {
                }

                try {
                    final StreamData data = parseStreamData(entry.content);
                    String title = entry.title;
                    if (data != null && !TextUtils.isEmpty(data.title)) title = data.title;

                    entry.title = title;
                    // Must run before the next line, because the next line replaces entry.content
                    // and the JSON would no longer be extractable from it.
                    entry.streamData = FeedParser.extractJson(entry.content);
                    entry.content = AppHelper.getDescription(data, entry.content);
                    entry.thumbUrl = AppHelper.getThumbnail(data, entry.thumbUrl);
                } catch (Exception e) {
                }

                boolean exists = false;

                // A failed count leaves exists false, so the entry falls through to the title and
                // author check below as if it were new.
                try {
                    exists = ((Integer) DBUtil.performBlocking(((AppDatabase) taskHandler.target).entryDao().database, true, false, new EntryLookupQuery(entry.id, 0, entry.url))) > 0;
                } catch (Exception e) {
                }

                if (exists) {
                    // The same lookup as the count above, with 1 instead of 0, returns the stored
                    // row whose fields are merged below.
                    final FeedItem item = (FeedItem) DBUtil.performBlocking(((AppDatabase) taskHandler.target).entryDao().database, true, false, new EntryLookupQuery(entry.id, 1, entry.url));
                    final FeedItem entryFull = new FeedItem();

                    // load fields from DB
                    entryFull.postId = item.postId;
                    entryFull.id = item.id;
                    entryFull.feedId = item.feedId;
                    entryFull.date = item.date;
                    entryFull.url = item.url;
                    entryFull.dateMillis = item.dateMillis;

                    // load fields new from feed
                    entryFull.feedTitle = entry.feedTitle;
                    entryFull.isShowInHome = entry.isShowInHome;
                    entryFull.isHidden = entry.isHidden;
                    entryFull.isVisitWebsite = entry.isVisitWebsite;
                    entryFull.isOpenInBrowser = entry.isOpenInBrowser;
                    entryFull.title = entry.title;
                    entryFull.author = item.author;
                    entryFull.excerpt = entry.excerpt;
                    entryFull.streamData = entry.streamData;
                    entryFull.content = entry.content;
                    entryFull.isUnread = entry.isUnread;
                    entryFull.isBookmarked = item.isBookmarked;
                    entryFull.thumbUrl = entry.thumbUrl;

                    // Restriction wins over the merge: the stored row is deleted by its URL and
                    // the merged copy is discarded.
                    if (countryRestricted) {
                        // delete existing entry if it is country restricted
                        taskHandler.deleteEntry(item.url);
                    } else {
                        update.add(entryFull);
                    }
                } else {
                    boolean existsAuthor = false;
                    // check for an existing entry with the same title and author
                    try {
                        existsAuthor = ((Integer) DBUtil.performBlocking(((AppDatabase) taskHandler.target).entryDao().database, true, false, new UrlQuery(entry.title, entry.id, 0, entry.author))) > 0;
                    } catch (Exception e) {
                    }

                    // A new entry is inserted only when no stored row matches its title, id and
                    // author and it is not restricted; restricted new entries are silently
                    // dropped.
                    if (!existsAuthor && !countryRestricted) insert.add(entry);
                }
            }

            if (!insert.isEmpty()) {
                final EntryDao dao = ((AppDatabase) taskHandler.target).entryDao();
                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, insert, 1));

                // scroll list to top only for the first syncs that find new entries
                // prevent auto scrolling on every refresh
                final int maxScrollCount = (int) RemoteConfig.getInstance().getLong("num_count_to_scroll_to_top");
                // A remote value below 1 falls back to 2; for example, with 0 the first two
                // inserting syncs raise the signal (counts 1 and 2) and the third, at count 3,
                // does not.
                if (scrollTopCount <= (maxScrollCount < 1 ? 2 : maxScrollCount)) {
                    scrollTopCount++;

                    // A random UUID makes each write store a value different from the last, so
                    // anything watching this preference sees a change every time.
                    AppHelper.getPrefs(this.context).edit().putString("scroll_entry_list_to_top", UUID.randomUUID().toString()).apply();
                }
            }
            if (!update.isEmpty()) {
                final EntryDao dao = ((AppDatabase) taskHandler.target).entryDao();
                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, update, 0));
            }

            // limit total items that are saved in the DB
            final int limitStorage = AppHelper.getPrefs(this.context).getInt("items_storage_limit", 1500);
            try {
                // Whatever order QueryBlock(9) returns the ids in, the first limitStorage of them
                // are kept and the rest are deleted.
                final List<Integer> existingEntries = (List<Integer>) DBUtil.performBlocking(((AppDatabase) taskHandler.target).entryDao().database, true, false, new QueryBlock(9));
                if (existingEntries != null && !existingEntries.isEmpty() && existingEntries.size() > limitStorage) {
                    final ArrayList<Integer> entryIds = new ArrayList<>();
                    for (int i = 0; i < existingEntries.size(); i++) {
                        // With 1600 ids and the default limit of 1500, indices 1500 to 1599 are
                        // collected, so 100 entries are deleted.
                        if (i > (limitStorage - 1)) entryIds.add(existingEntries.get(i));
                    }

                    taskHandler.deleteEntriesById(entryIds);
                }

            } catch (Exception e) {
            }

            // update unread and bookmarked status
            try {
                // Both lists are passed on only when non-empty; a failure in the first query also
                // skips the bookmark update, since both share one try.
                final List<Integer> unreadList = (List<Integer>) DBUtil.performBlocking(((AppDatabase) taskHandler.target).entryDao().database, true, false, new QueryBlock(10));
                if (unreadList != null && !unreadList.isEmpty())
                    taskHandler.updateUnread(unreadList);

                final List<Integer> bookmarkList = (List<Integer>) DBUtil.performBlocking(((AppDatabase) taskHandler.target).entryDao().database, true, false, new QueryBlock(7));
                if (bookmarkList != null && !bookmarkList.isEmpty())
                    taskHandler.updateBookmarked(1, bookmarkList);

            } catch (Exception e) {
            }
        }
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for a malformed URL; in doWork this is not an
     * IOException, so it skips the Jsoup fallback.
     */
    public static Request buildRequest(String url) {
        final Request.Builder builder = new Request.Builder();
        final HttpUrl httpUrl = HttpUrl.get(url);
        // If HttpUrl.get yields null, this throws NullPointerException instead of building a request.
        // Callers catch it as a generic Exception, not as an IOException.
        Objects.requireNonNull(httpUrl);
        builder.url(httpUrl);
        final Request request = builder.build();
        return request;
    }

    /**
     * Returns null when the text holds no JSON or Gson fails to map it; callers must check for
     * null.
     */
    public static StreamData parseStreamData(final String streamUrl) {
        StreamData data = null;
        try {
            final String json = FeedParser.extractJson(streamUrl);
            if (!TextUtils.isEmpty(json)) data = new Gson().fromJson(json, StreamData.class);
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * Runs one TaskRunnable on its own pool; shutdown stops new submissions but lets the queued
     * task finish, so this returns at once.
     */
    public final void handleForbidden(final AppTaskHandler taskHandler, final FeedSource feed) {
        final ExecutorService executor = Executors.newFixedThreadPool(3);
        executor.execute(new TaskRunnable(this, taskHandler, feed, 27));
        executor.shutdown();
    }

    /**
     * Returns failure only when no feeds are found; otherwise it returns success without waiting
     * for the enqueued calls, which finish on the client's dispatcher threads.
     */
    @Override
    public final Result doWork() {

        try {
            if (context == null) context = this.getApplicationContext();
            final boolean isCategory = getInputData().getBoolean("is_category", false);
            final AppTaskHandler taskHandler = ((MyApplication) context).getRepository();
            // Selection order: is_category loads that category's feeds, otherwise a positive
            // feed_id loads one feed, otherwise every feed from the repository is used.
            final int categoryId = getInputData().getInt("cat_id", -1);
            final int feedId = getInputData().getInt("feed_id", -1);

            final OkHttpClient client = AppHelper.createClient(15L, 20L);

            List<FeedSource> data = null;
            if (isCategory) {
                data = (List<FeedSource>) DBUtil.performBlocking(((AppDatabase) taskHandler.target).feedDao().database, true, false, new IdQuery(categoryId, 7));
            } else if (feedId > 0) {
                data = (List<FeedSource>) DBUtil.performBlocking(((AppDatabase) taskHandler.target).feedDao().database, true, false, new IdQuery(feedId, 6));
            } else {
                data = taskHandler.getFeeds();
            }

            if (data == null || data.isEmpty()) return Result.failure();

            // Caps how many enqueued calls this client runs at once; the synchronous first call
            // below is not queued through this limit.
            client.dispatcher().setMaxRequests(3);

            // the first feed is fetched right away, the others are enqueued
            boolean firstInit = true;

            for (FeedSource feed : data) {

                try {
                    if (TextUtils.isEmpty(feed.url)) continue;
                    if (feed.isFetch == 0) continue; // a feed that only holds entries (the DeepLink feed)
                    // The rewritten URL is stored back on the feed, so later uses such as
                    // getFullFeedBundle(feed.url) see the appended form.
                    feed.url = AppHelper.appendWordpressFields(feed.url);
                } catch (Exception e) {
                    continue;
                }

                if (firstInit) {
                    try {
                        try {
                            // Uri.encode leaves the listed characters and letters and digits
                            // unescaped; for example a space becomes %20, while an existing %20
                            // stays as it is because '%' is allowed.
                            final Request initRequest = buildRequest(Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%"));
                            final Call call = client.newCall(initRequest);
                            handleResponse(call.execute(), taskHandler, feed);
                        } catch (IOException e) {
                            // Only an IOException from the network call triggers the Jsoup retry;
                            // any other exception jumps to the outer catch and skips the refreshed
                            // flag below.
                            fetchFeedFallback(taskHandler, feed);
                        }

                        // When all feeds are synced, feedId and categoryId are both -1, so the
                        // category flag is set with -1.
                        if (feedId > 0) {
                            AppHelper.setFeedRefreshed(context, feedId, true);
                        } else {
                            AppHelper.setCategoryRefreshed(context, categoryId, true);
                        }
                    } catch (Exception e) {
                    }
                    // Runs even when the first fetch failed, so exactly one feed takes the
                    // synchronous path.
                    firstInit = false;
                    continue;
                }

                try {
                    final Request request = buildRequest(Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%"));
                    final Call call = client.newCall(request);
                    // Later feeds are fetched asynchronously; their results are handled in the
                    // callback, not in this loop.
                    call.enqueue(new ResponseCallback(this, taskHandler, feed, 13));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return Result.success();
    }

    /**
     * A 403 hands the feed to handleForbidden; other failure codes parse nothing and only close
     * the body.
     */
    public final void handleResponse(final Response response, final AppTaskHandler taskHandler, final FeedSource feed) {
        final boolean isSuccessful = response.isSuccessful();
        final ResponseBody body = response.body();
        try {
            if (!isSuccessful && response.code() == 403) {
                handleForbidden(taskHandler, feed);
            }

            if (isSuccessful) {
                try {
                    final boolean isStream = feed.isJson == 1;
                    final ArrayList<FeedItem> items;
                    if (isStream) {
                        items = FeedParser.parseCustomStream(this.context, feed, body.byteStream());
                    } else {
                        items = new app.rss.FeedParser().parseStream(this.context, feed, body.byteStream());
                    }
                    final Bundle info = AppHelper.getFullFeedBundle(feed.url);
                    // Custom streams are always saved directly; only RSS feeds with an enabled
                    // full-feed bundle go through the page fetch, which stores the entries itself.
                    if (info != null && info.getBoolean("is_enabled") && !isStream) {
                        fetchEntryImages(taskHandler, feed, items, info);
                    } else {
                        saveEntries(taskHandler, items);
                    }
                } catch (Exception e) {
                } finally {
                    body.byteStream().close();
                }
            }
        } catch (Exception e) {
        } finally {
            // Closing in finally releases the connection on every path, including failures and the
            // 403 case.
            try {
                body.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Re-fetches the feed with Jsoup after an OkHttp IOException and parses the resulting Document
     * with the same parser choice as handleResponse.
     */
    public final void fetchFeedFallback(final AppTaskHandler taskHandler, final FeedSource feed) {
        try {
            final boolean isStream = feed.isJson == 1;
            final String url = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
            final Connection conn = Jsoup.connect(url);
            final Connection options = conn;
            options.followRedirects(true);
            conn.userAgent(AppHelper.getUserAgent(this.context));
            // Without this Jsoup rejects non-HTML content types such as XML feeds instead of
            // parsing them.
            options.ignoreContentType(true);
            // Ten seconds converted to 10000 milliseconds, since Jsoup's timeout takes
            // milliseconds.
            conn.timeout((int) TimeUnit.SECONDS.toMillis(10L));
            final Document document = conn.get();

            final ArrayList<FeedItem> items;

            if (isStream) {
                items = FeedParser.parseCustom(this.context, feed, document);
            } else {
                items = new app.rss.FeedParser().parseDocument(this.context, feed, document);
            }
            final Bundle info = AppHelper.getFullFeedBundle(feed.url);
            if (info != null && info.getBoolean("is_enabled") && !isStream) {
                fetchEntryImages(taskHandler, feed, items, info);
                // Returning here keeps the entries from also being saved directly, since the page
                // fetch stores them.
                return;
            }
            saveEntries(taskHandler, items);
        } catch (Exception e) {
        }
    }

    public final void fetchEntryImages(final AppTaskHandler taskHandler, final FeedSource feed, final ArrayList<FeedItem> items, final Bundle info) {
        fetchEntryImages(this, context, taskHandler, feed, items, info);
    }

    /**
     * The full-feed fetch of a sync's entries; each fetched page is stored by the worker that asked
     * (this worker, or a periodic sync through fetching.FetchTask).
     */
    public static void fetchEntryImages(final Object worker, final Context context, final AppTaskHandler taskHandler, final FeedSource feed, final ArrayList<FeedItem> items, final Bundle info) {
        try {
            if (!items.isEmpty()) {

                final int maxFetchAtOnce = 3;

                // When trimming happens, _items is a subList view of the sorted caller list, so
                // the caller's list is reordered too.
                List<FeedItem> _items = items;

                // limit the number of entries to fetch
                final int itemsSize = items.size();
                // For example, 25 items with the default of 10 are sorted by EntryComparator(23)
                // and the first 10 are fetched; the other 15 URLs are deleted below.
                final int maxItems = info.getInt("num_entries", 10);
                if (itemsSize > maxItems) {
                    Collections.sort(_items, new EntryComparator(23));
                    _items = _items.subList(0, maxItems);
                }

                final ArrayList<String> entryUrls = new ArrayList<>();
                for (FeedItem _item : _items) entryUrls.add(_item.url);

                // entries left out of the fetch are deleted
                final ArrayList<String> deleteUrls = new ArrayList<>();
                for (FeedItem item : items) {
                    // Matching is by URL, so a left-out item that shares its URL with a kept one
                    // is not deleted.
                    if (!entryUrls.contains(item.url)) {
                        deleteUrls.add(item.url);
                    }
                }

                if (!deleteUrls.isEmpty()) taskHandler.deleteEntriesByUrl(deleteUrls);

                for (FeedItem item : _items) {

                    try {
                        // Read on every pass but constant for the whole loop; it becomes the
                        // request cap of each item's client.
                        final int total = info.getInt("num_fetch_at_once", maxFetchAtOnce);

                        String url = Uri.encode(item.url, "@=&*+-_.,:!?()/~'%");

                        try {
                            // replace the link's protocol when one is configured
                            final String protocol = info.getString("url_protocol");
                            final ArrayList<String> removeWords = info.getStringArrayList("url_remove");
                            // If the URL cannot be parsed, the exception skips both the protocol
                            // change and the word removal, and the encoded URL is fetched as is.
                            final URL linkUrl = new URL(url);
                            if (!TextUtils.isEmpty(protocol) && !Objects.equals(protocol, linkUrl.getProtocol())) {
                                url = protocol + "://" + url.substring((linkUrl.getProtocol() + "://").length());
                            }

                            // remove unwanted words before fetching url
                            if (removeWords != null && !removeWords.isEmpty()) {
                                // Each word is removed everywhere it occurs in the URL, in list
                                // order, so an earlier removal can create or break a later match.
                                for (String word : removeWords) url = url.replace(word, "");
                            }
                        } catch (Exception e) {
                        }

                        final String userAgent = AppHelper.getUserAgent(context);
                        ArrayList<String> headers = new ArrayList<>();
                        headers.add(String.format(Locale.US, "User-Agent: %s", userAgent));

                        final Bundle bundle = new Bundle();
                        bundle.putStringArrayList("headers", headers);
                        bundle.putLong("connection_timeout", 15L);
                        bundle.putLong("read_timeout", 20L);
                        // A new client is built for each entry from this bundle, carrying the
                        // User-Agent header and the 15 and 20 timeouts.
                        final OkHttpClient client = AppHelper.createClientFromBundle(bundle);

                        client.dispatcher().setMaxRequests(total);
                        final Request entryRequest = buildRequest(url);

                        final Call call = client.newCall(entryRequest);
                        // The worker passed in, this one or another caller's, goes to
                        // EntryPageCallback; the stored page is handled there once the call
                        // completes.
                        call.enqueue(new EntryPageCallback(worker, taskHandler, item, feed, info, 20, false));

                    } catch (Exception e) {
                    }
                }

            }
        } catch (Exception e) {
        }
    }

}
