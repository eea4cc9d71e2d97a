/*
 * Synchronizes every fetchable feed source in a background WorkManager job, stores the new and
 * changed entries, and posts a notification for the new ones. doWork walks the feed list and tries
 * fetchFeedResponse (OkHttp) first for each source. It switches to fetchFeedFallback (Jsoup) when
 * that returns null or throws. Both fetch paths parse the items with one of two parsers chosen by
 * isJson, then either hand them to FetchTask or pass them to processFetchedItems.
 * processFetchedItems updates known entries, inserts unknown ones and trims storage. The inserted
 * ids are gathered across sources, marked unread, and passed to showNewFeedNotification. The
 * context field is shared by all of these steps.
 */
package com.prisalia.app.service.feed;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.support.AppHelper;
import app.support.NotificationHelper;
import app.support.NotificationImageTarget;

import androidx.core.app.NotificationCompat.InboxStyle;
import android.graphics.Bitmap;
import androidx.core.app.NotificationCompat;

import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.work.ExistingWorkPolicy;

import okhttp3.HttpUrl;


import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisalia.app.MyApplication;
import com.prisalia.app.R;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.model.streaming.StreamData;
import com.prisalia.app.parser.FeedParser;
import org.jsoup.Jsoup;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import callbacks.AppLifecycleObserver;

import app.tasks.AppTaskHandler;

import dao.EntryInsertQuery;
import dao.EntryLookupQuery;
import dao.UrlQuery;
import app.query.QueryBlock;


import fetching.FetchTask;

import org.jsoup.parser.Parser;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import model.FeedEntry;
import model.FeedItem;
import feeds.FeedSource;

public class FeedPeriodicSyncWorker extends Worker {

    /**
     * Set by the constructor and replaced with the application context in doWork when null.
     * Parsing, preferences, user agent and notifications all read it.
     */
    public Context context;

    public FeedPeriodicSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Enqueues a single run under the unique work name "one_time", with is_from_onesignal set so
     * the run may notify even when AppLifecycleObserver.isInForeground is true.
     */
    public static void scheduleOneTimeSync(Context context) {
        var values = new LinkedHashMap<String, Object>();
        values.put("is_from_onesignal", Boolean.TRUE);
        var data = new Data.Builder().putAll(values).build();
        var request = new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class).setInputData(data).build();
        // REPLACE means a pending or running "one_time" run is replaced by this one. The flag it
        // carries is read back in doWork, where it defaults to false for runs enqueued without it.
        WorkManager.getInstance(context)
                .beginUniqueWork("one_time", ExistingWorkPolicy.REPLACE, request)
                .enqueue();
    }

    /**
     * Fetch the stream data from the item url
     *
     * @param string The url to parse
     * @return Stream data
     */
    public static StreamData parseStreamData(String string) {
        // The caller in processFetchedItems passes the item's content, not a URL. Any failure in
        // extraction or Gson mapping, and any empty extracted text, gives null, so callers must
        // handle a null result.
        try {
            var content = FeedParser.extractJson(string);
            if (!TextUtils.isEmpty(content)) {
                return new Gson().fromJson(content, StreamData.class);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns retry only when the repository has no feeds. Every other path returns success,
     * including an exception anywhere in the sync, so WorkManager never sees a failure from this
     * method.
     */
    @Override
    public Result doWork() {
        try {
            if (context == null) {
                context = getApplicationContext();
            }

            var isSettingFromOneSignal = getInputData().getBoolean("is_from_onesignal", false);

            // One client is built per run and shared by every source's OkHttp request.
            final var client = AppHelper.createClient(15L, 20L);

            var newItems = new ArrayList<Long>();

            var feedRepository = ((MyApplication) context).getRepository();
            var feedSources = (List<FeedSource>) feedRepository.getFeeds();

            // With no feeds stored yet there is nothing to sync, so WorkManager is asked to run
            // the job again later.
            if (feedSources == null || feedSources.isEmpty()) {
                return Result.retry();
            }

            for (FeedSource source : feedSources) {
                if (source.isFetch == 0) continue; // a feed that only holds entries (the DeepLink feed)
                try {
                    // The encoded value is only checked for emptiness here; both fetch methods
                    // encode source.url again themselves.
                    var urlOutput = Uri.encode(source.url, "@=&*+-_.,:!?()/~'%");
                    if (TextUtils.isEmpty(urlOutput))
                        continue;

                    // This overwrites source.url on the shared FeedSource object, so both the
                    // OkHttp path and the fallback fetch the appended URL.
                    source.url = AppHelper.appendWordpressFields(source.url);
                    var ids = fetchFeedResponse(feedRepository, client, source);
                    // A null result means the server answered with an unsuccessful status, so the
                    // source is retried through Jsoup. An empty list means the fetch succeeded
                    // with nothing new, and no fallback happens.
                    if (ids != null) {
                        if (!ids.isEmpty())
                            newItems.addAll(ids);
                    } else {
                        var items = fetchFeedFallback(feedRepository, source);
                        if (!items.isEmpty()) {
                            newItems.addAll(items);
                        }
                    }
                } catch (Exception ignored) {
                    // Any exception from the OkHttp path, such as an IOException from execute,
                    // also sends a source with a non-empty URL to the fallback. The fallback
                    // catches its own errors and always returns a list.
                    if (!TextUtils.isEmpty(source.url)) {
                        var items = fetchFeedFallback(feedRepository, source);
                        if (!items.isEmpty()) {
                            newItems.addAll(items);
                        }
                    }
                }
            }

            if (!newItems.isEmpty()) {
                // Only ids gathered from all sources in this run reach here; the returned rows are
                // what the notification shows.
                var feedItems = ((AppDatabase) feedRepository.target).entryDao().updateUnread(newItems);
                if (feedItems != null && !feedItems.isEmpty()) {
                    showNewFeedNotification(feedItems, isSettingFromOneSignal);
                }
            }

            // Reached only when nothing above threw; an exception earlier in the run skips this
            // call.
            AppHelper.fetchRemoteConfig(context);

        } catch (Exception ignored) {
        }

        return Result.success();
    }

    /**
     * Fetch new feed news of the feed source
     *
     * @param feedRepository Repository
     * @param client         http client
     * @param source         feed source
     * @return Ids of the new entries, or null when the response was not successful
     */
    public final ArrayList<Long> fetchFeedResponse(final AppTaskHandler feedRepository, final OkHttpClient client, final FeedSource source) throws IOException {
        // Stays empty when parsing or storing throws, so the caller gets an empty list rather than
        // null and no fallback runs for that source.
        var ids = new ArrayList<Long>();

        // Type 1 goes to com.prisalia.app.parser.FeedParser. Every other type goes to
        // rss.FeedParser.
        var isRss = source.isJson == 1;

        // Characters in the allowed set stay unescaped, so separators such as ':', '/', '?', '&',
        // '=' and existing '%' escapes in the stored URL are kept.
        var output = Uri.encode(source.url, "@=&*+-_.,:!?()/~'%");

        var request = FeedSyncWorker.buildRequest(output);

        // An IOException from execute is thrown to doWork, whose catch then tries the Jsoup
        // fallback.
        var response = client.newCall(request).execute();

        var body = response.body();
        // An unsuccessful response is closed here, since the finally clause below never runs for it.
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }

        try {
            // Use the parser for parsing/extracting item fields
            ArrayList<FeedItem> items;
            if (isRss) {
                items = FeedParser.parseCustomStream(context, source, body.byteStream());
            } else {
                var parser = new app.rss.FeedParser();
                items = parser.parseStream(context, source, body.byteStream());
            }
            // When the full-feed bundle is enabled for a non-isRss source, the items go to
            // FetchTask on a three-thread pool instead. shutdown lets the single submitted task
            // finish without waiting for it. ids stays empty in that case, so those items add
            // nothing to this run's notification.
            var feedParams = AppHelper.getFullFeedBundle(source.url);
            if (feedParams != null && feedParams.getBoolean("is_enabled") && !isRss) {
                final var executor = Executors.newFixedThreadPool(3);
                executor.execute(new FetchTask(this, items, feedParams, feedRepository, source, 2));
                executor.shutdown();
            } else {
                ids = processFetchedItems(feedRepository, items);
            }

        } catch (Exception ignored) {
        } finally {
            // The stream and body are both closed whatever happened in parsing, and close errors
            // are ignored.
            try {
                body.byteStream().close();
                body.close();
            } catch (Exception ignored) {
            }
        }
        return ids;
    }

    /**
     * Fallback used when the http client is not able to download the feed source.
     *
     * @param feedRepository Repository
     * @param feedSource   source
     * @return Ids of the new entries
     */
    public final ArrayList<Long> fetchFeedFallback(final AppTaskHandler feedRepository, final FeedSource feedSource) {

        // Final and returned on every path, so a failed download or parse yields an empty list,
        // never null.
        final var ids = new ArrayList<Long>();

        try {
            final var isRss = feedSource.isJson == 1;

            // Ten seconds becomes 10000 milliseconds, narrowed to the int that Jsoup's timeout
            // takes.
            final var timeOut = (int) TimeUnit.SECONDS.toMillis(10);

            var output = Uri.encode(feedSource.url, "@=&*+-_.,:!?()/~'%");

            var httpBuilder = Jsoup.connect(output);
            httpBuilder.followRedirects(true);
            httpBuilder.userAgent(AppHelper.getUserAgent(context));
            httpBuilder.timeout(timeOut);

            // ignoreContentType lets Jsoup accept XML or JSON responses instead of rejecting
            // non-HTML content types. Redirects are followed before the document is returned.
            var httpRequest = httpBuilder.ignoreContentType(true).get();

            // The same parser choice as the OkHttp path, but parsing the downloaded Jsoup document
            // rather than a byte stream.
            var items = !isRss ? new app.rss.FeedParser().parseDocument(context, feedSource, httpRequest)
                    : FeedParser.parseCustom(context, feedSource, httpRequest);

            // The same FetchTask branch as in fetchFeedResponse; when it is taken, the returned
            // list stays empty.
            var feedParams = AppHelper.getFullFeedBundle(feedSource.url);
            if (feedParams != null && feedParams.getBoolean("is_enabled") && !isRss) {
                final var executor = Executors.newFixedThreadPool(3);
                executor.execute(new FetchTask(this, items, feedParams, feedRepository, feedSource, 2));
                executor.shutdown();
            } else {
                ids.addAll(processFetchedItems(feedRepository, items));
            }

        } catch (Exception ignored) {
        }

        return ids;
    }

    /**
     * @param feedRepository Repository
     * @param items   Items
     * @return Ids of the newly inserted items
     */
    public final ArrayList<Long> processFetchedItems(final AppTaskHandler feedRepository, final ArrayList<FeedItem> items) {
        // The repository's target is used directly as the Room database for all queries below.
        final var db = (AppDatabase) feedRepository.target;
        final var ids = new ArrayList<Long>();
        // An empty item list skips every step, including the storage trim and the read/bookmark
        // sync, and returns no ids.
        if (!items.isEmpty()) {
            final var preparedItems = new ArrayList<FeedItem>();
            final var preparedUpdate = new ArrayList<FeedItem>();

            // Items already stored are queued for an update, unknown ones are added later in the code below.
            for (FeedItem item : items) {
                // A failure while checking restriction leaves the item treated as unrestricted.
                boolean isCountryRestricted = false;
                try {
                    final var streamData = parseStreamData(item.content);
                    isCountryRestricted = AppHelper.isCountryRestricted(context, streamData);
                } catch (Exception ignored) {
                }

                try {
                    final var streamData = parseStreamData(item.content);
                    item.title = (streamData != null && !TextUtils.isEmpty(streamData.title)) ? streamData.title : item.title;
                    // The raw JSON is extracted before the next line replaces content with a
                    // description, because extractJson must still see the original content. A
                    // failure partway leaves the item with whatever fields were already changed.
                    item.streamData = FeedParser.extractJson(item.content);
                    item.content = AppHelper.getDescription(streamData, item.content);
                    item.thumbUrl = AppHelper.getThumbnail(streamData, item.thumbUrl);
                } catch (Exception ignored) {
                }

                // With 0 the lookup result is read as an Integer count, and with 1 it is read as
                // the stored FeedItem. A failed count counts as "not stored".
                var exists = false;
                try {
                    exists = ((Integer) DBUtil.performBlocking(db.entryDao().database, true, false,
                            new EntryLookupQuery(item.id, 0, item.url))) > 0;
                } catch (Exception ignored) {
                }
                if (exists) {
                    // This lookup is outside any try, so an exception here leaves
                    // processFetchedItems. The fetch methods then catch it and return their empty
                    // list.
                    final var entity = (FeedItem) DBUtil.performBlocking(db.entryDao().database, true, false,
                            new EntryLookupQuery(item.id, 1, item.url));
                    // The merged row keeps the stored identity, feed, post id, dates, URL, and
                    // read and bookmark state. It takes the display fields from the fresh fetch,
                    // so re-syncing never resets unread or bookmarked flags.
                    var updated = new FeedItem();
                    updated.id = entity.id;
                    updated.feedId = entity.feedId;
                    updated.feedTitle = entity.feedTitle;
                    updated.postId = entity.postId;
                    updated.isShowInHome = item.isShowInHome;
                    updated.isHidden = item.isHidden;
                    updated.isVisitWebsite = item.isVisitWebsite;
                    updated.isOpenInBrowser = item.isOpenInBrowser;
                    updated.title = item.title;
                    updated.author = item.author;
                    updated.date = entity.date;
                    updated.dateMillis = entity.dateMillis;
                    updated.content = item.content;
                    updated.streamData = item.streamData;
                    updated.url = entity.url;
                    updated.thumbUrl = item.thumbUrl;
                    updated.excerpt = item.excerpt;
                    updated.isUnread = entity.isUnread;
                    updated.isBookmarked = entity.isBookmarked;
                    // A stored entry that is now restricted is deleted by URL instead of updated.
                    if (isCountryRestricted)  {
                        feedRepository.deleteEntry(entity.url);
                    } else {
                        preparedUpdate.add(updated);
                    }
                    // Known entries never reach the insert list and never contribute ids, so
                    // updates alone do not notify.
                    continue;
                }

                try {
                    // A count above zero for the title, id and author means an equal entry is
                    // already stored under another key, and it is skipped. A failed query lets the
                    // item through.
                    var duplicate = ((Integer) DBUtil.performBlocking(db.entryDao().database, true, false,
                            new UrlQuery(item.title, item.id, 0, item.author))) > 0;
                    if (duplicate) {
                        continue;
                    }
                } catch (Exception ignored) {
                }

                // Restricted new items are dropped without being stored.
                if (!isCountryRestricted) {
                    preparedItems.add(item);
                }
            }


            if (!preparedItems.isEmpty()) {
                var dao = db.entryDao();
                // The insert uses mode 1 and its returned keys become the new ids. When it returns
                // null or nothing, each prepared item is looked up by id and URL instead, and any
                // item whose lookup fails is left out.
                var keys = (List<Long>) DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, preparedItems, 1));
                if (keys != null && !keys.isEmpty()) {
                    ids.addAll(keys);
                } else {
                    int prepareLength = preparedItems.size();
                    for (var i = 0; i < prepareLength; i++) {
                        var preparedItem = preparedItems.get(i);
                        try {
                            ids.add(Long.valueOf(((FeedItem) DBUtil.performBlocking(db.entryDao().database, true, false,
                                    new EntryLookupQuery(preparedItem.id, 1, preparedItem.url))).id));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            if (!preparedUpdate.isEmpty()) {
                var dao = db.entryDao();
                // Updates use mode 0 and the result is discarded, so updated rows are not added to
                // ids.
                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, preparedUpdate, 0));
            }

            // Delete items that exceed the number that should be stored
            int maxItemsStorage = AppHelper.getPrefs(context).getInt("items_storage_limit", 1500);
            try {
                // Positions past the limit are deleted in the list's own order. For example, with
                // the default limit 1500 and 1503 stored ids, maxItemId is 1499, so indices 1500
                // to 1502 (three ids) are removed.
                final var storedIds = (List<Integer>) DBUtil.performBlocking(db.entryDao().database, true, false, new QueryBlock(9));
                if (storedIds != null && !storedIds.isEmpty() && storedIds.size() > maxItemsStorage) {
                    var maxItemId = maxItemsStorage - 1;
                    var deleteIds = new ArrayList<Integer>();
                    for (int i = 0; i < storedIds.size(); i++) {
                        if (i > maxItemId) {
                            deleteIds.add(storedIds.get(i));
                        }
                    }
                    feedRepository.deleteEntriesById(deleteIds);
                }
            } catch (Exception ignored) {
            }

            try {
                // Both lists come from the stored table and are written back through feedRepository. A
                // failure in either step skips the rest of this block, but the collected ids are
                // still returned.
                var updatedReadIds = (List) DBUtil.performBlocking(db.entryDao().database, true, false, new QueryBlock(10));
                // The list is passed on only when the query returns something; a null or empty
                // result writes nothing.
                if (updatedReadIds != null && !updatedReadIds.isEmpty()) {
                    feedRepository.updateUnread(updatedReadIds);
                }

                var updatedStarIds = (List) DBUtil.performBlocking(db.entryDao().database, true, false, new QueryBlock(7));
                if (updatedStarIds != null && !updatedStarIds.isEmpty()) {
                    // The bookmark flag is written with value 1 for every id the query returned.
                    feedRepository.updateBookmarked(1, updatedStarIds);
                }
            } catch (Exception ignored) {
            }
        }

        return ids;
    }

    /**
     * Show notification for a new feed entry
     *
     * @param feedItems          Feed items
     * @param isSettingFromOneSignal Whether the sync was requested from OneSignal
     */
    public final void showNewFeedNotification(List<FeedItem> feedItems, boolean isSettingFromOneSignal) {
        // Notifications are posted when AppLifecycleObserver.isInForeground is false, or when the run was enqueued
        // with is_from_onesignal. Both preference switches below default to true.
        if (!AppLifecycleObserver.isInForeground || isSettingFromOneSignal) {
            SharedPreferences preferences = AppHelper.getPrefs(context);
            if (preferences.getBoolean("app_notifications", true)) {
                if (preferences.getBoolean("new_feed_entry_notifications", true)) {
                    var helper = new NotificationHelper(context);
                    if (!feedItems.isEmpty()) {
                        int feedSize = feedItems.size();

                        NotificationCompat.Builder builder;
                        // On Android O and later the channel controls importance, and both counts
                        // use the same channel. Below O the default channel is used and priority
                        // 1, which is NotificationCompat.PRIORITY_HIGH, is set for both counts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (feedSize == 1) {
                                builder = new NotificationCompat.Builder(helper, "new_feeds_channel_high");
                            } else {
                                builder = new NotificationCompat.Builder(helper, "new_feeds_channel_high");
                            }
                        } else {
                            builder = new NotificationCompat.Builder(helper, "new_feeds_channel_default");
                            // high priority
                            if (feedSize == 1) {
                                builder.setPriority(1);
                            } else {
                                builder.setPriority(1);
                            }
                        }

                        // DEFAULT_ALL asks for the default sound, vibration and lights.
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        builder.setSmallIcon(R.drawable.youtube_1113806_640);
                        builder.setWhen(System.currentTimeMillis());
                        builder.setColor(helper.getAccentColor());
                        // auto cancel flag
                        builder.setAutoCancel(true);

                        if (feedSize == 1) {
                            var item = feedItems.get(0);

                            // With a count of 1, the plural resource gets the singular form and
                            // the number 1.
                            String notificationText = helper.getResources().getQuantityString(R.plurals.notification_new_posts, feedSize, feedSize);
                            // jsoup's HTML parser plus text() strips tags and decodes entities, so
                            // the title shows as plain text. A null excerpt is treated as an empty
                            // string on the next line.
                            String title = Parser.htmlParser().parseInput(new StringReader(item.title), "").text();
                            String description = Parser.htmlParser().parseInput(new StringReader(item.excerpt != null ? item.excerpt : ""), "").text();
                            String imageUrl = item.thumbUrl;


                            // The description has already passed through the jsoup HTML parser. fromHtml then
                            // turns any remaining entities or markup into plain text.
                            CharSequence spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
                            description = String.valueOf(spanned);

                            // With both a title and a thumbnail, Glide loads the bitmap
                            // asynchronously into NotificationImageTarget, which receives the
                            // builder and texts. The method returns without posting anything here.
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(imageUrl)) {
                                RequestBuilder<Bitmap> request = Glide.with(helper.getApplicationContext())
                                        .asBitmap()
                                        .load(imageUrl);


                                request.into(new NotificationImageTarget(helper, builder, title, description, item, notificationText));
                                return;
                            }
                            // Without a title or image, a text-only notification is built. Its
                            // InboxStyle shows the title and description as separate lines, and
                            // empty ones are left out.
                            builder.setContentText(notificationText);

                            var bigTextStyle = new InboxStyle();

                            if (!TextUtils.isEmpty(title)) {
                                bigTextStyle.addLine(title);
                                builder.setContentTitle(title);
                            }
                            if (!TextUtils.isEmpty(description)) bigTextStyle.addLine(description);

                            builder.setStyle(bigTextStyle);

                            helper.postDefaultNotification(builder);

                            return;
                        }

                        // In the multi-item path the count text uses the plural form, for example
                        // three new posts from a count of 3.
                        var notificationText = helper.getResources().getQuantityString(R.plurals.notification_new_posts, feedSize, feedSize);
                        builder.setContentText(notificationText);

                        var bigTextStyle = new InboxStyle();

                        int limit = 7;
                        List<String> entries = new ArrayList<>();

                        // Every non-empty title becomes an inbox line and part of the joined
                        // content title; the limit of 7 does not cut this loop.
                        for (int i = 0; i < feedSize; i++) {
                            var item = feedItems.get(i);
                            var title = item.title;

                            if (!TextUtils.isEmpty(title)) {
                                var text = Parser.htmlParser().parseInput(new StringReader(title), "").text();
                                bigTextStyle.addLine(text);
                                entries.add(text);
                            }
                        }

                        // The limit only shapes the summary. For example, 10 items give a "more"
                        // summary with 10 - 7 = 3, and 7 or fewer items set no summary.
                        if (feedSize > limit) {
                            bigTextStyle.setSummaryText(helper.getString(R.string.more_plus, feedSize - limit));
                        }

                        if (!entries.isEmpty()) {
                            // The collapsed title joins all parsed titles with commas; when every
                            // title is empty, no content title is set.
                            builder.setContentTitle(TextUtils.join(", ", entries));
                        }

                        builder.setStyle(bigTextStyle);

                        helper.postDefaultNotification(builder);
                    }
                }
            }
        }
    }

}
