/*
 * Runs as a WorkManager worker that downloads every stored feed source, parses each response into
 * feed items, merges them into the local database and posts a notification about the newly
 * inserted ones. doWork walks the sources and tries fetchFeed on one shared HTTP client for each.
 * When that returns null or throws, it retries the source with fetchFeedWithTimeout, a second
 * request path with a ten-second timeout. Both fetch paths either pass the parsed items to
 * saveFeedItems, which dedupes, filters, inserts or updates, trims storage and returns new row
 * ids, or hand them to a SyncRunnable when background sync is enabled for a non-type-1 source. The
 * ids gathered across all sources drive showNotification, which checks foreground state and
 * preferences before building a single-item or summary notification.
 */
package feed.reader.app.service.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cd.d_2;

import collection.IdList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisalia.android.app.R;
import com.google.android.gms.internal.ads.bm1;
import com.google.gson.Gson;

import d0.s_2;
import d0.t_2;

import e2.c_2;
import e2.i_2;
import e2.o_2;

import f2.b0_2;

import fd.g_2;

import feed.reader.app.AppLifecycleObserver;
import feed.reader.app.MApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.model.streaming.StreamData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import model.FeedEntry;
import model.FeedItem;
import model.FeedSource;

import nc.c0;
import nc.d0_2;
import nc.r_2;
import nc.w_2;
import nc.y_2;

import parser.Decoder;
import parser.FeedParser;

import repository.AppRepository;

import stream.StreamDataUtils;

import sync.SyncRunnable;

import util.AdConfig;
import util.AppUtils;
import util.HttpClients;
import util.NotificationHelper;
import util.NotificationTarget;

public class FeedPeriodicSyncWorker extends Worker {

    /**
     * Public and replaced with getApplicationContext in doWork when null; the fetch, save and
     * notification methods all read it, and doWork casts it to MApplication, so a different
     * context type raises an exception that doWork swallows, ending the run with nothing synced.
     */
    public Context context;

    public FeedPeriodicSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    // Enqueues a one-time sync flagged as coming from OneSignal
    public static void enqueueOneTimeSync(final Context context) {
        Map<String, Object> myData = new HashMap<>();
        // doWork reads this key with a default of false, so runs enqueued without this data behave
        // as not coming from that trigger and stay silent while the app is in the foreground.
        myData.put("is_from_onesignal", true);

        Data data = new Data(myData);
        Data.e(data);
        o_2.a_2 builder = new i_2.a_2(FeedPeriodicSyncWorker.class);
        builder.b.e = data;
        i_2 worker = (i_2) builder.b();
        // The request is enqueued under the fixed name "one_time" with the REPLACE constant, so
        // repeated calls all target that single name rather than piling up separate entries.
        b0_2.g(context).a("one_time", c_2.REPLACE, worker).u();
    }

    // Save feed items - return inserted ids
    public final ArrayList<Long> saveFeedItems(final AppRepository repository, ArrayList<FeedItem> feedItems) {
        // Holds only ids of newly inserted rows; updated rows are never added, so later
        // notifications cover new items only. A null list throws at isEmpty, which both fetch
        // paths catch.
        ArrayList<Long> itemIds = new ArrayList<>();

        if (!feedItems.isEmpty()) {
    	    // Reset for every item below, so a filter verdict never leaks from one item to the
    	    // next.
    	    boolean isFiltered = false;

	        // Create feed item arrays for updating and insertion
	        ArrayList<FeedItem> itemsToInsert = new ArrayList<>();
	        ArrayList<FeedItem> itemsToUpdate = new ArrayList<>();
	        
            StreamData streamData;
            
            String cleanHtml;
	        
	        for (FeedItem feedItem : feedItems) {
	            // Filters
                isFiltered = false;

	        	// Content is decoded and, when non-empty, parsed as StreamData JSON; a parse
	        	// failure leaves streamData null and the filter check still runs with null. If the
	        	// check itself throws, the outer catch keeps isFiltered false and the item is
	        	// treated as unfiltered.
	        	try {
                    try {
                        cleanHtml = Decoder.decode(feedItem.content);

                        streamData = null;

                        if (!TextUtils.isEmpty(cleanHtml)) {
                            Gson gson = new Gson();
                            streamData = (StreamData) gson.b(StreamData.class, cleanHtml);
                        }
                    } catch (Exception ignored) {
                        streamData = null;
                    }

                    isFiltered = StreamDataUtils.isFiltered(context, streamData);
	        	} catch (Exception ignored) {}

                // Resolve the stream data into the item
                try {
                    // The content is decoded and parsed again here because resolution must start
                    // from the raw content; the title is replaced only when the parsed data
                    // carries a non-empty title.
                    try {
                        cleanHtml = Decoder.decode(feedItem.content);

                        streamData = null;

                        if (!TextUtils.isEmpty(cleanHtml)) {
                            Gson gson = new Gson();
                            streamData = (StreamData) gson.b(StreamData.class, cleanHtml);
                        }
                    } catch (Exception ignored) {
                        streamData = null;
                    }

                    feedItem.title = (streamData != null && !TextUtils.isEmpty(streamData.title)) ? streamData.title : feedItem.title;
                    // Must run before content is overwritten on the next line, otherwise
                    // decodedContent would be computed from the resolved value instead of the raw
                    // feed content.
                    feedItem.decodedContent = Decoder.decode(feedItem.content);
                    feedItem.content = StreamDataUtils.resolveContent(streamData, feedItem.content);
                    feedItem.imageUrl = StreamDataUtils.resolveImage(streamData, feedItem.imageUrl);
	        	} catch (Exception ignored) {}

                // Filter by
                // Guid
                boolean isDuplicate = false;
                // Guid lookup is scoped to the item's source; if the DAO throws, the item falls
                // through as new and goes on to the title-and-link check.
                try {
                    isDuplicate = (((AppDatabase) repository.database).feedItemDao().countByGuid(feedItem.sourceId, feedItem.guid) > 0);
	        	} catch (Exception ignored) {}

                // A new guid is inserted only if no row of the same source has the same title and
                // link and the item is not filtered; a filtered or title-and-link duplicate is
                // just dropped, nothing is deleted.
                if (!isDuplicate) {
                    // Title and link
                    boolean isTitleAndUrlDuplicate = false;
                    try {
                        isTitleAndUrlDuplicate = (((AppDatabase) repository.database).feedItemDao().countByTitleAndLink(feedItem.sourceId, feedItem.title, feedItem.link) > 0);
                    } catch (Exception ignored) {
                    }

                    // Insert new items that are not filtered
                    if (!isTitleAndUrlDuplicate && !isFiltered) {
                        itemsToInsert.add(feedItem);
	                }
	            } else {
                    // Or else update the duplicate items, keeping some stored values
                    FeedItem currentItem = ((AppDatabase) repository.database).feedItemDao().getByGuid(feedItem.sourceId, feedItem.guid);

                    // The merged row keeps id, source, link, creation time, guid and the read and
                    // favorite flags from storage, and takes every other field from the fresh
                    // item, so refreshing never resets what the user marked.
                    FeedItem tmpItem = new FeedItem();
                    tmpItem.id = currentItem.id;
                    tmpItem.sourceId = currentItem.sourceId;
                    tmpItem.sourceName = currentItem.sourceName;
                    tmpItem.author = feedItem.author;
                    tmpItem.category = feedItem.category;
                    tmpItem.commentsCount = feedItem.commentsCount;
                    tmpItem.mediaUrl = feedItem.mediaUrl;
                    tmpItem.mediaType = feedItem.mediaType;
                    tmpItem.title = feedItem.title;
                    tmpItem.pubDate = feedItem.pubDate;
                    tmpItem.link = currentItem.link;
                    tmpItem.createdAt = currentItem.createdAt;
                    tmpItem.decodedContent = feedItem.decodedContent;
                    tmpItem.content = feedItem.content;
                    tmpItem.guid = currentItem.guid;
                    tmpItem.imageUrl = feedItem.imageUrl;
                    tmpItem.description = feedItem.description;
                    tmpItem.isRead = currentItem.isRead;
                    tmpItem.isFavorite = currentItem.isFavorite;

                    // Filtered duplicates are deleted right away inside the loop, while updates
                    // and inserts are collected and written in batches after it.
                    if (isFiltered) {
                        // Remove filtered items
                        ((AppDatabase) repository.database).feedItemDao().deleteByGuid(currentItem.guid);
                    } else {
                        // Only update existing items that are not filtered
                        itemsToUpdate.add(tmpItem);
                    }
	            }
	        }
	        
	        // Insert
	        if (!itemsToInsert.isEmpty()) {
                // When insertAll yields no ids, each inserted item's id is looked up by guid one
                // by one; failed lookups are skipped, so the result can hold fewer ids than
                // inserted items.
                IdList ids = ((AppDatabase) repository.database).feedItemDao().insertAll(itemsToInsert);
                if (ids != null && !ids.isEmpty()) {
                    itemIds.addAll(ids);
                } else {
                    // Get item ids by guid
                    for (FeedEntry feedEntry : itemsToInsert) {
                        try {
                            itemIds.add(Long.valueOf(((AppDatabase) repository.database).feedItemDao().getIdByGuid(feedEntry.guid)));
                        } catch (Exception ignored) {}
                    }
                }
	        }
    
	        // Update
	        if (!itemsToUpdate.isEmpty()) {
                ((AppDatabase) repository.database).feedItemDao().updateAll(itemsToUpdate);
	        }

            // Delete stored items beyond the configured limit
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored count cap, defaulting to 500 when the preference was never written.
            int limit = preferences.getInt("items_storage_limit", 500);

            try {
                // Keeps the first limit ids in the order getAllIds returns them and deletes the
                // rest. Example: limit 500 and 503 ids; limit drops to 499, so indexes 500, 501
                // and 502 are deleted and 500 rows remain. Nothing is deleted at or below the
                // limit.
                List<Integer> itemIdList = ((AppDatabase) repository.database).feedItemDao().getAllIds();
                if (itemIdList != null && !itemIdList.isEmpty()) {
                    if (itemIdList.size() > limit) {
                        --limit;
                        ArrayList<Integer> itemsToDelete = new ArrayList<>();
                        for (int i = 0; i < itemIdList.size(); i++) {
                            if (i > limit) {
                                itemsToDelete.add(itemIdList.get(i));
                            }
                        }

                        // Do batch delete
                        ((AppDatabase) repository.database).feedItemDao().deleteByIds(itemsToDelete);
                    }
                }
            } catch (Exception ignored) {}

            try {
                // Runs after the item writes; the pending URLs go to repository.refreshFeeds and
                // the source URLs to updateSources with 1. Any failure here is swallowed so the
                // collected ids are still returned.
                List<String> wakeupFeedUrls = ((AppDatabase) repository.database).feedItemDao().getPendingFeedUrls();
                if (wakeupFeedUrls != null && !wakeupFeedUrls.isEmpty()) {
                    repository.refreshFeeds(wakeupFeedUrls);
                }

                List<String> sourceUrls = ((AppDatabase) repository.database).feedItemDao().getSourceUrls();
                if (sourceUrls != null && !sourceUrls.isEmpty()) {
                    ((AppDatabase) repository.database).feedItemDao().updateSources(sourceUrls, 1);
                }
            } catch (Exception ignored) {}
	    }

        return itemIds;
    }
    
    /**
     * Returns null only when the response check fails, which doWork takes as the cue to retry;
     * exceptions from building or running the call propagate to doWork, while parse and save
     * errors are swallowed and give an empty list.
     */
    public final ArrayList<Long> fetchFeed(AppRepository repository, w_2 client, FeedSource feedSource) {
        ArrayList<Long> itemIds = new ArrayList<>();
        int feedParser = feedSource.parserType;

        // Fetch and save feed items
        ArrayList<FeedItem> feedItems = null;

        // parserType 1 selects FeedParser, any other value the alternate parser, and it also
        // blocks the background path below.
        boolean isRssFeedParser = (feedParser == 1);

        // The allowed set keeps reserved URL characters and '%' unencoded, so existing escapes are
        // not doubled; a space becomes %20 while "?a=b&c=d" passes unchanged.
        c0 response = buildCall(client, Uri.encode(feedSource.url, "@=&*+-_.,:!?()/~'%"));

        if (response.b()) {
            d0_2 responseBody = response.g;
            try {
                if (isRssFeedParser) {
                    Objects.requireNonNull(responseBody);
                    feedItems = FeedParser.parseStream(context, feedSource, responseBody.a());
                } else {
                    bm1 mimericFeedParser = new bm1(1);
                    Objects.requireNonNull(responseBody);
                    feedItems = mimericFeedParser.c(context, feedSource, responseBody.a());
                }

                // Check background sync option
                Bundle bundle = AppUtils.getSyncOptions(feedSource.url);
                // Background handoff needs a non-null options bundle with is_enabled true and a
                // non-type-1 parser; in that case itemIds stays empty, so items stored by the
                // runnable are not notified in this run.
                if ((bundle != null && bundle.getBoolean("is_enabled")) && !isRssFeedParser) {
                    // Run in background
                    runInBackground(bundle, repository, feedSource, feedItems);
                } else {
                    itemIds = saveFeedItems(repository, feedItems);
                }
            } catch (Exception ignored) {
            } finally {
                // Closes the body's stream and then the body on both the success and failure
                // paths; close errors are ignored.
                try {
                    Objects.requireNonNull(responseBody);
                    responseBody.a().close();

                    Objects.requireNonNull(responseBody);
                    responseBody.close();
                } catch (Exception ignored) {}
            }
        } else {
            response.close();
            return null;
        }
        
        return itemIds;
    }

    /**
     * Second request path used when fetchFeed fails; every exception is swallowed and an empty
     * list returned, never null, so doWork can call isEmpty on the result directly.
     */
    public final ArrayList<Long> fetchFeedWithTimeout(AppRepository repository, FeedSource feedSource) {
        ArrayList<Long> itemIds = new ArrayList<>();

        try {
            int feedParser = feedSource.parserType;

            // Fetch and save feed items
            ArrayList<FeedItem> feedItems;

            boolean isRssFeedParser = (feedParser == 1);

            d_2 request = bd.d_2.a(Uri.encode(feedSource.url, "@=&*+-_.,:!?()/~'%"));
            request.a.k = true;
            request.e(AdConfig.getUserAgent(context));
            // TimeUnit converts 10 seconds to 10000 milliseconds, cast to int for the request.
            request.d((int) TimeUnit.SECONDS.toMillis(10));
            ed.f response = request.b();

            // Type 1 parses the fetched document with FeedParser.parseDocument; other types use
            // the alternate parser on the same response, mirroring the branch in fetchFeed.
            if (isRssFeedParser) {
                feedItems = FeedParser.parseDocument(context, feedSource, response);
            } else {
                bm1 mimericFeedParser = new bm1(1);
                feedItems = mimericFeedParser.b(context, feedSource, response);
            }

            // Check background sync option
            Bundle bundle = AppUtils.getSyncOptions(feedSource.url);
            if ((bundle != null && bundle.getBoolean("is_enabled")) && !isRssFeedParser) {
                // Run in background
                runInBackground(bundle, repository, feedSource, feedItems);
            } else {
                itemIds = saveFeedItems(repository, feedItems);
            }
        } catch (Exception ignored) {}

        return itemIds;
    }

    /**
     * The URL must parse; a null parse result makes requireNonNull throw a NullPointerException,
     * which reaches doWork's catch and triggers the fetchFeedWithTimeout retry.
     */
    public final c0 buildCall(w_2 client, String url) {
        y_2.a_2 builder = new y_2.a_2();
        r_2 httpUrl = r_2.f(url);

        Objects.requireNonNull(httpUrl);
        builder.a = httpUrl;

        y_2 request = builder.a();
        rc.e_2 call = new rc.e_2(client, request, false);
        return call.g();
    }

    public final void runInBackground(Bundle bundle, AppRepository repository, FeedSource feedSource, ArrayList<FeedItem> feedItems) {
        // Run in background
        // A new pool is created on each call. The runnable runs apart from the worker thread, and
        // doWork does not wait for it.
        ExecutorService executor = Executors.newFixedThreadPool(3);
        
        // The runnable gets this worker together with the items, options bundle, repository and
        // source.
        Runnable runnable = new SyncRunnable(this, feedItems, bundle, repository, feedSource);
        executor.execute(runnable);
        // shutdown lets the submitted task finish but accepts no new ones, so the pool's threads
        // end once it completes.
        executor.shutdown();
    }

    @Override
	public final Result doWork() {
        // Any exception in the run is swallowed and execution falls through to the final result,
        // so the run ends the same way after a failure; only an empty source list returns early.
        try {
            if (context == null) {
                context = getApplicationContext();
            }

            boolean isFromOneSignal = getInputData().getBoolean("is_from_onesignal", false);

            // One client, built with 15 and 20, is shared by every source in this run.
            w_2 client = HttpClients.create(15L, 20L);

            // Get app instance
            MApplication app = (MApplication) context;

            // Get instance of AppRepository
            AppRepository repository = app.getRepository();

            List<FeedSource> feedSources = ((AppDatabase) repository.database).feedSourceDao().getAll();
            // Returning here also skips AdConfig.update at the end.
            if (feedSources == null || feedSources.isEmpty()) {
                return new Result.a_3();
            }

            ArrayList<Long> itemIds = new ArrayList<>();

            for (FeedSource feedSource : feedSources) {
                try {
                    // Emptiness is judged on the encoded URL; the normalized URL replaces the
                    // field on this in-memory source object before fetching.
                    if (!TextUtils.isEmpty(Uri.encode(feedSource.url, "@=&*+-_.,:!?()/~'%"))) {
                        feedSource.url = AppUtils.normalizeUrl(feedSource.url);

                        // Fetch feed
                        ArrayList<Long> ids = fetchFeed(repository, client, feedSource);

                        // Null means the response check failed and the source is retried; an empty
                        // list means it was processed, even if nothing new arrived or errors were
                        // swallowed, and no retry happens.
                        if (ids != null) {
                            if (!ids.isEmpty()) {
                                itemIds.addAll(ids);
                            }
                        } else {
                            // Try again
                            ids = fetchFeedWithTimeout(repository, feedSource);
                            if (!ids.isEmpty()) {
                                itemIds.addAll(ids);
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // Reached when fetchFeed or normalizeUrl throws; unlike the check above, this
                    // tests the raw URL, and the retry cannot throw because fetchFeedWithTimeout
                    // catches everything.
                    if (!TextUtils.isEmpty(feedSource.url)) {
                        // Try again
                        ArrayList<Long> ids = fetchFeedWithTimeout(repository, feedSource);
                        if (!ids.isEmpty()) {
                            itemIds.addAll(ids);
                        }
                    }
                }
            }

            // Show notifications for all new feed items
            if (!itemIds.isEmpty()) {
                // Items are reloaded by id so notifications use the stored state after resolution
                // and merging.
                List<FeedItem> mItems = ((AppDatabase) repository.database).feedItemDao().getByIds(itemIds);
                if (mItems !=  null && !mItems.isEmpty()) {
                    showNotification(mItems, isFromOneSignal);
                }
            }

            // Runs after notifications and only when no earlier step threw.
            AdConfig.update(context);
        } catch (Exception ignored) {
        }

        return new Result.c_3();
    }

    public final void showNotification(List<FeedItem> mItems, boolean isFromOneSignal) {
        boolean isInForeground = AppLifecycleObserver.isInForeground;

        // Skip while the app is in the foreground unless triggered from OneSignal
        if (!isInForeground || isFromOneSignal) {
            // Both switches default to true and must both be on for any notification.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isAppNotificationsEnabled = preferences.getBoolean("app_notifications", true);
            boolean isNewFeedEntryNotificationsEnabled = preferences.getBoolean("new_feed_entry_notifications", true);

            if (isAppNotificationsEnabled && isNewFeedEntryNotificationsEnabled) {
                NotificationHelper notificationHelper = new NotificationHelper(context);

                if (!mItems.isEmpty()) {
                    int count = mItems.size();
                    s_2 builder;
                    // Channel ids only matter from API 26, where notification channels exist;
                    // older versions get the default channel id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (count == 1) {
                            builder = new s_2(notificationHelper.context, "new_feeds_channel_high");
                        } else {
                            builder = new s_2(notificationHelper.context, "new_feeds_channel_high");
                        }
                    } else {
                        builder = new s_2(notificationHelper.context, "new_feeds_channel_default");
                        if (count == 1) {
                            builder.j = 1;
                        } else {
                            builder.j = 1;
                        }
                    }

                    // Shared setup is applied before any content, so the texts set below take
                    // precedence where they overlap.
                    notificationHelper.setup(builder);

                    if (count == 1) {
                        FeedItem feedItem = mItems.get(0);
                        // The plural form is chosen by count, here 1, and count is also the format
                        // argument.
                        String message = notificationHelper.getResources().getQuantityString(R.plurals.notification_new_posts, count, count);
                        String title = g_2.a().b(feedItem.title, "").g0();
                        String text = feedItem.description;
                        text = g_2.a().b(text, "").g0();
                        String img = feedItem.imageUrl;

                        // The description is turned from HTML into plain text, using the compat
                        // helper when AppUtils.useHtmlCompat is true and Html.fromHtml otherwise.
                        text = (AppUtils.useHtmlCompat()) ? String.valueOf(com.google.android.gms.ads.internal.util.a_2.c(text)) : String.valueOf(Html.fromHtml(text));

                        // With both a title and an image URL, nothing is shown in this branch; the
                        // target receives the builder, title, text, item and message once the
                        // bitmap request runs.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(img)) {
                            // Glide image loader
                            RequestBuilder<Bitmap> requestBuilder = Glide.e(notificationHelper.getApplicationContext()).b().C(img);
                            requestBuilder.B(new NotificationTarget(notificationHelper, builder, title, text, feedItem, message), null, requestBuilder, q3.e_2.a);
                        } else {
                            // The plural message is the header and the title fills both the big
                            // text style and the content text.
                            builder.d(message);
                            // Styles
                            t_2 bigTextStyle = new t_2();
                            if (!TextUtils.isEmpty(title)) {
                                bigTextStyle.d(title);
                                builder.c(title);
                            }
                            builder.i(bigTextStyle);

                            // Show notification
                            notificationHelper.show(builder);
                        }
                    } else {
                        // Same plural lookup with the real count, for example "3" when three items
                        // are new.
                        String message = notificationHelper.getResources().getQuantityString(R.plurals.notification_new_posts, count, count);
                        builder.d(message);

                        t_2 style2 = new t_2();
                        String title;
                        ArrayList<String> titles = new ArrayList<>();
                        // Only non-empty titles become style lines and join the list for the
                        // content text; empty titles are skipped.
                        for (int i = 0; i < count; i++) {
                            title = mItems.get(i).title;

                            if (!TextUtils.isEmpty(title)) {
                                title = g_2.a().b(title, "").g0();
                                style2.d(title);
                                titles.add(title);
                            }
                        }

                        // Summarize the items beyond the seventh
                        if (count > 7) {
                            // Beyond seven items a summary line carries the remainder; for 10
                            // items more_plus is formatted with 3.
                            style2.c = s_2.b(notificationHelper.getString(R.string.more_plus, (count - 7)));
                            style2.d = (true);
                        }

                        // Content text lists all titles
                        if (!titles.isEmpty()) {
                            // Every listed title is joined with ", ", so titles A, B and C give
                            // the content text "A, B, C".
                            title = TextUtils.join(", ", titles);
                            builder.c(title);
                        }
                        builder.i(style2);

                        // Show notification
                        notificationHelper.show(builder);
                    }
                }
            }
        }
    }
}
