/*
 * Refreshes feeds stored in the app database in the background. doWork picks the feeds from its
 * input data, fetches the first feed with a usable URL on the worker thread, and hands the rest to
 * asynchronous OkHttp calls with a FeedCallback. A fetched body is parsed into entries by
 * handleResponse, or by fetchFeed when the feed is fetched through Jsoup. Those entries then go
 * straight to saveEntries or, for sites whose config is enabled, to fetchEntryPages, which
 * requests each entry's page with an EntryPageCallback. saveEntries merges entries into the entry
 * table, trims it to the stored limit and runs cleanup, and nearly every failure along the way is
 * swallowed.
 */
package feed.reader.app.service.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import streaming.StreamUtils;

import sync.EntryComparator;
import sync.FeedCallback;
import sync.EntryPageCallback;

import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;

import com.google.android.gms.internal.ads.bm1;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import feed.reader.app.MApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.model.streaming.StreamData;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

import parser.AltFeedParser;
import parser.ContentUtils;

import util.AppUtils;
import util.HttpClients;
import util.AdStateUtils;
import util.AdConfig;

import data.Repository;

import model.Feed;
import model.Entry;

public class FeedSyncWorker extends Worker {
    
    public FeedSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final Result doWork() {
        try {
            if (context == null) {
                context = getApplicationContext();
            }

            // The context is cast to MApplication; if that cast throws, the outer catch swallows
            // it and the worker still returns success.
            Repository repository = ((MApplication) this.context).getRepository();

            int categoryId = getInputData().c(-1, "cat_id");
            int feedId = getInputData().c(-1, "feed_id");
            boolean isForCategory = getInputData().b("is_category", false);

            OkHttpClient requestConfig = HttpClients.createClient(15L, 20L);
            requestConfig.a.i(3);

            List<Feed> feedList = null;
            // Selection order is the category flag first, then a positive feed id, otherwise every
            // feed; e.g. is_category false with feed_id 0 loads all feeds.
            if(isForCategory) {

                feedList = ((AppDatabase) repository.database).feedDao().getByCategory(categoryId);

            } else {
                if(feedId > 0) {

                    feedList = ((AppDatabase) repository.database).feedDao().getById(feedId);

                } else {

                    feedList = ((AppDatabase) repository.database).feedDao().getAll();

                }
            }

            // Returning failure happens just here; everything past this point ends in success,
            // even when every fetch fails.
            if(feedList == null || feedList.isEmpty()) {
                return Result.failure();
            }

            // The first feed is fetched on this thread, the others are queued
            boolean isFirstFeed = true;

            for(Feed feed : feedList) {

                String feedUrl;

                try {
                    // A feed with an empty URL, or one whose normalization throws, is skipped
                    // without using up the synchronous first slot, so the next usable feed becomes
                    // the first. The normalized URL is written back onto the Feed so later steps
                    // such as the site config lookup and the Jsoup fetch use it.
                    if(!TextUtils.isEmpty(feed.url)) {
                        feedUrl = AppUtils.normalizeUrl(feed.url);
                        feed.url = feedUrl;
                    } else {
                        continue;
                    }
                } catch (Exception ignored) {
                    continue;
                }

                if(isFirstFeed) {

                    try {
                        try {
                            // Uri.encode percent-encodes characters outside letters, digits and
                            // the allowed set; keeping '%', ':' and '/' leaves the scheme, path
                            // and existing escapes intact, e.g. a space becomes %20 while an
                            // existing %20 stays as is.
                            Request fetchRequest = this.buildRequest(Uri.encode(feedUrl, "@=&*+-_.,:!?()/~'%"));

                            Response fetchResponse = new RealCall(requestConfig, fetchRequest, false).g();

                            this.handleResponse(fetchResponse, repository, feed);

                        } catch (IOException ignored) {

                            // An IOException from the synchronous call falls back to fetchFeed
                            // through Jsoup on this same thread. Other exceptions, such as the
                            // NullPointerException from buildRequest, skip both this fallback and
                            // the refreshed flag below.
                            this.fetchFeedInBackground(repository, feed, false);
                            
                        }

                        // The refreshed flag is set once, after the first feed, whether or not its
                        // entries were saved; a positive feed id takes precedence, otherwise the
                        // category id read from cat_id is used, also for an all-feeds run.
                        if(feedId > 0) {
                            
                            // For a single feed
                            
                            AdStateUtils.setFeedRefreshed(this.context, feedId, true);
                        } else {
                            // For a category or all feeds
                            
                            AdStateUtils.setCategoryRefreshed(this.context, categoryId, true);
                        }

                    } catch (Exception ignored) {

                    }

                    // Cleared even when the first fetch threw, so later feeds are never handled
                    // synchronously.
                    isFirstFeed = false;

                } else {

                    try {
                        Request fetchRequest = this.buildRequest(Uri.encode(feedUrl, "@=&*+-_.,:!?()/~'%"));

                        // Later feeds are given to a FeedCallback built from this worker, the
                        // repository and the feed instead of being read here; a failure while
                        // building one call is swallowed so the loop continues with the next feed.
                        new RealCall(requestConfig, fetchRequest, false).e(new FeedCallback(this, repository, feed));

                    } catch (Exception ignored) {

                    }
                }
            }

        } catch (Exception ignored) {

        }

        return Result.success();
    }

    /**
     * Parses a response from the synchronous path into entries and passes them on; all errors are
     * swallowed and the body is closed at the end.
     */
    public final void handleResponse(Response response, Repository repository, Feed feed) {

        ResponseBody responseBody = response.g;

        try {

            // When b() is false and d is 403, the feed is fetched again through Jsoup on a thread
            // pool; no return follows, but the b() check below is false as well, so nothing else
            // runs.
            if(!response.b() && response.d == 403) {

                this.fetchFeedInBackground(repository, feed, true);

            }

            if(response.b()) {

                // Save in database

                ArrayList<Entry> entryList1 = null;

                // Feeds of type 1 are parsed with AltFeedParser, any other type with bm1(1).
                boolean isYouTubeFeed = feed.type == 1;

                try {

                    if(isYouTubeFeed) {

                        entryList1 = AltFeedParser.parseBody(this.context, feed, responseBody.a());

                    } else {

                        entryList1 = new bm1(1).c(this.context, feed, responseBody.a());

                    }

                    // A site config Bundle with is_enabled true routes non-type-1 feeds to
                    // fetching each entry's page instead of saving the parsed entries; a null
                    // Bundle or a false flag saves directly.
                    Bundle headersBundle = AppUtils.getSiteConfig(feed.url);

                    boolean enableForSingleUrl = headersBundle != null && headersBundle.getBoolean("is_enabled");

                    if(enableForSingleUrl && !isYouTubeFeed) {
                        
                        this.fetchEntryPages(headersBundle, repository, feed, entryList1);

                    } else {
                        
                        // Save them
                        
                        this.saveEntries(repository, entryList1);

                    }

                } catch(Exception e) {

                } finally {

                    responseBody.a().close();

                }
            }

        } catch(Exception e) {

        } finally {

            try {
                responseBody.close();
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * With inBackgroundThread true, fetchFeed runs on a new three-thread pool and this method
     * returns at once; with false it runs on the caller's thread and returns after it finishes.
     * shutdown lets the submitted task finish while refusing new ones.
     */
    public final void fetchFeedInBackground(Repository repository, Feed feed, boolean inBackgroundThread) {

        if(inBackgroundThread) {

            Executor singlePoolExecutor = Executors.newSingleThreadExecutor();
            Executor fixedPoolExecutor = Executors.newFixedThreadPool(3);

            Handler handler = new Handler(Looper.getMainLooper());

            fixedPoolExecutor.execute(() -> {

                fetchFeed(repository, feed);

            });
            ((ExecutorService) fixedPoolExecutor).shutdown();

        } else {

            this.fetchFeed(repository, feed);

        }

    }

    /**
     * Fetches the feed URL through Jsoup with the configured user agent, parses the returned
     * Document, then dispatches exactly as handleResponse does; any network or parse failure is
     * swallowed, so nothing is saved.
     */
    public final void fetchFeed(Repository repository, Feed feed) {

        try {

            boolean isYouTubeFeed = feed.type == 1;

            HttpConnection connection = Jsoup.a(Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%"));
            connection.a.k = true;
            connection.e(AdConfig.getUserAgent(this.context));
            connection.a.h = true;
            connection.d((int) TimeUnit.SECONDS.toMillis(10));

            Document streamRequest = connection.b();

            ArrayList<Entry> entryList;

            // Same parser split as handleResponse, but both parsers take the Jsoup Document
            // instead of the response body.
            if(isYouTubeFeed) {

                entryList = AltFeedParser.parseDocument(this.context, feed, streamRequest);

            } else {

                entryList = new bm1(1)
                        .b(this.context, feed, streamRequest);

            }

            Bundle headersBundle = AppUtils.getSiteConfig(feed.url);

            boolean enableForSingleUrl = headersBundle != null && headersBundle.getBoolean("is_enabled");

            if(enableForSingleUrl && !isYouTubeFeed) {

                this.fetchEntryPages(headersBundle, repository, feed, entryList);

            } else {

                this.saveEntries(repository, entryList);

            }

        } catch (Exception ignored) {

        }

    }

    /**
     * Each entry is checked against its stream data for being ignored, has that data folded into
     * title, content and thumbnail, and is then classed as insert, update or skip by matching
     * stored rows. An empty list returns at once, which also skips trimming and cleanup.
     */
    public final void saveEntries(Repository repository, ArrayList<Entry> entryList) {

        if(!entryList.isEmpty()) {

            List<Entry> insertableList = new ArrayList<>();
            List<Entry> updatableList = new ArrayList<>();

            for(Entry currentEntry : entryList) {

                boolean shouldIgnoreUrl = false;

                try {

                    StreamData streamData = null;

                    try {
                        // The stream JSON is parsed twice, here for the ignore decision and again
                        // below for the field updates; a parse failure leaves streamData null,
                        // which is still passed to isIgnored.
                        String streamDataString = ContentUtils.extractStreamJson(currentEntry.content);

                        if(!TextUtils.isEmpty(streamDataString)) {
                            streamData = new Gson().b(StreamData.class, streamDataString);
                        }
                    } catch (Exception ignored) {

                    }

                    shouldIgnoreUrl = StreamUtils.isIgnored(this.context, streamData);
                } catch (Exception ignored) {

                }

                try {
                    StreamData streamData = null;

                    try {
                        String streamDataString = ContentUtils.extractStreamJson(currentEntry.content);

                        if(!TextUtils.isEmpty(streamDataString)) {
                            streamData = new Gson().b(StreamData.class, streamDataString);
                        }
                    } catch (Exception ignored) {

                    }

                    String entryTitle = currentEntry.title;
                    // A non-empty stream title replaces the parsed title, e.g. "Live now" wins; an
                    // empty one keeps the parsed title.
                    if(streamData != null && !TextUtils.isEmpty(streamData.title)) {
                        entryTitle = streamData.title;
                    }

                    // The title is set before the existence checks, so the title match below uses
                    // the stream title when there is one.
                    currentEntry.title = entryTitle;
                    currentEntry.streamJson = ContentUtils.extractStreamJson(currentEntry.content);
                    currentEntry.content = StreamUtils.resolveContent(streamData, currentEntry.content);
                    currentEntry.thumbnailUrl = StreamUtils.resolveThumbnail(streamData, currentEntry.thumbnailUrl);

                } catch (Exception ignored) {

                }

                boolean isUpdatable;

                try {
                    // Entries are matched by feed id and link first; a failing query counts as no
                    // match.
                    isUpdatable = ((AppDatabase) repository.database).entryDao().countByLink(currentEntry.feedId, currentEntry.link) > 0;
                } catch (Exception e) {
                    isUpdatable = false;
                }

                // Without a link match, a title-plus-pubDate match is tried; a hit there is
                // neither inserted nor updated, so the entry is dropped, and ignored entries are
                // never inserted.
                if(!isUpdatable) {
                    try {
                        isUpdatable = ((AppDatabase) repository.database).entryDao().countByTitle(currentEntry.feedId, currentEntry.title, currentEntry.pubDate) > 0;
                    } catch (Exception e) {
                        isUpdatable = false;
                    }

                    if(!isUpdatable && !shouldIgnoreUrl) {

                        insertableList.add(currentEntry);

                    }

                    continue;
                }

                // getByLink runs outside any try, so an exception here leaves saveEntries before
                // any insert or update of this batch; the calling methods catch it.
                Entry oldEntry = ((AppDatabase) repository.database).entryDao().getByLink(currentEntry.feedId, currentEntry.link);

                // The merged row keeps id, feed, category, dates, link and the read and starred
                // flags from the stored entry and takes title, content, media and enclosure fields
                // from the new one, so a refresh does not reset what the user marked.
                Entry newEntry = new Entry();
                newEntry.id = oldEntry.id;
                newEntry.feedId = oldEntry.feedId;
                newEntry.categoryId = oldEntry.categoryId;
                newEntry.enclosureUrl = currentEntry.enclosureUrl;
                newEntry.enclosureType = currentEntry.enclosureType;
                newEntry.enclosureLength = currentEntry.enclosureLength;
                newEntry.duration = currentEntry.duration;
                newEntry.commentsUrl = currentEntry.commentsUrl;
                newEntry.title = currentEntry.title;
                newEntry.author = currentEntry.author;
                newEntry.pubDate = oldEntry.pubDate;
                newEntry.addedAt = oldEntry.addedAt;
                newEntry.streamJson = currentEntry.streamJson;
                newEntry.content = currentEntry.content;
                newEntry.link = oldEntry.link;
                newEntry.mediaType = currentEntry.mediaType;
                newEntry.isRead = oldEntry.isRead;
                newEntry.isStarred = oldEntry.isStarred;
                newEntry.thumbnailUrl = currentEntry.thumbnailUrl;

                // A stored entry that stream data now marks ignored is deleted by its stored link
                // instead of being updated.
                if(shouldIgnoreUrl) {

                    String entryLink1 = oldEntry.link;
                    ((AppDatabase) repository.database).entryDao().deleteByLink(entryLink1);

                } else {

                    updatableList.add(newEntry);

                }

            }

            if(!insertableList.isEmpty()) {

                ((AppDatabase) repository.database).entryDao().insertAll(insertableList);

                // scrollTopCount starts at 1 and grows with each batch that inserts; a remote
                // value below 1 becomes 2, so one worker instance writes the preference for its
                // first two inserting batches: count 1 and 2 pass, count 3 does not.
                int count = this.scrollTopCount;
                int num = (int) FirebaseRemoteConfig.c().d("num_count_to_scroll_to_top");

                if(count <= (num < 1 ? 2 : num)) {

                    this.scrollTopCount += 1;
                    Context context = this.context;
                    // A new random UUID makes the stored string differ on every write.
                    String key = UUID.randomUUID().toString();
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putString("scroll_entry_list_to_top", key)
                            .apply();
                }
            }

            if(!updatableList.isEmpty()) {

                ((AppDatabase) repository.database).entryDao().updateAll(updatableList);
            }

            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(this.context);
            // Trimming keeps the first limit ids in the order getAllIds returns them and deletes
            // the rest; the limit defaults to 500.
            int storageLimit = sharedPreference.getInt("items_storage_limit", 500);

            try {

                List<Integer> entryIdList = ((AppDatabase) repository.database).entryDao().getAllIds();

                if(entryIdList != null && !entryIdList.isEmpty() && entryIdList.size() > storageLimit) {

                    // Indices above limit minus one are deleted; e.g. limit 500 with 503 ids
                    // deletes indices 500 to 502, three rows, and a limit of 0 deletes every id.
                    int count = storageLimit - 1;

                    List<Integer> deletableIdList = new ArrayList<>();

                    for (int i = 0; i < entryIdList.size(); i++) {

                        if(i > count) {

                            deletableIdList.add(entryIdList.get(i));

                        }
                    }

                    ((AppDatabase) repository.database).entryDao().deleteByIds(deletableIdList);
                }

            } catch (Exception ignored) {

            }

            try {

                // Runs after every non-empty save: ids from getCleanupIds go to
                // repository.cleanUp, then pending ids get state 1; a failure in either step
                // silently skips the rest of this block.
                List<Integer> feedIdList = ((AppDatabase) repository.database).entryDao().getCleanupIds();

                if (feedIdList != null && !feedIdList.isEmpty()) {
                    repository.cleanUp(feedIdList);
                }

                List<Integer> entryIdList = ((AppDatabase) repository.database).entryDao().getPendingIds();

                if(entryIdList != null && !entryIdList.isEmpty()) {
                    ((AppDatabase) repository.database).entryDao().setState(entryIdList, 1);
                }

            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Limits the parsed entries to num_entries, deletes stored rows whose links fall outside that
     * set, then requests each kept entry's page and hands the response to an EntryPageCallback.
     */
    public final void fetchEntryPages(Bundle headerBundle, Repository repository, Feed feed, ArrayList<Entry> entryList) {

        try {

            if(!entryList.isEmpty()) {

                int totalCount = entryList.size();
                int no = headerBundle.getInt("num_entries", 10);

                List<Entry> entryList1;

                // Example: with num_entries 10 and 14 parsed entries, the list is sorted by
                // EntryComparator, the first 10 are kept and the links of the other 4 deleted;
                // with 10 or fewer, all are kept in their original order and none deleted.
                if(totalCount > no) {
                    Collections.sort(entryList, new EntryComparator());
                    // subList is a view of entryList; it stays usable because entryList is not
                    // structurally changed afterwards.
                    entryList1 = entryList.subList(0, no);
                } else {
                    entryList1 = entryList;
                }

                ArrayList<String> fetchUrlList = new ArrayList<>();

                for(Entry entry : entryList1) {
                    fetchUrlList.add(entry.link);
                }

                ArrayList<String> staleLinkList = new ArrayList<>();

                // Comparison is by link, so an entry sharing a link with a kept one is not
                // deleted.
                for(Entry entry : entryList) {
                    if(!fetchUrlList.contains(entry.link)) {
                        staleLinkList.add(entry.link);
                    }
                }

                if(!staleLinkList.isEmpty()) {
                    ((AppDatabase) repository.database).entryDao().deleteByLinks(staleLinkList);
                }

                for(Entry entryToFetch : entryList1) {

                    try {

                        // num_fetch_at_once is read for each entry with a default of 3 and passed
                        // to that entry's new client.
                        int fetchAtOnce = headerBundle.getInt("num_fetch_at_once", 3);

                        String singleUrl = Uri.encode(entryToFetch.link, "@=&*+-_.,:!?()/~'%");

                        try {

                            String protocol = headerBundle.getString("url_protocol");

                            ArrayList<String> rmStringArray = headerBundle.getStringArrayList("url_remove");

                            URL urlObject = new URL(singleUrl);

                            if(!TextUtils.isEmpty(protocol) && !Objects.equals(protocol, urlObject.getProtocol())) {

                                singleUrl = protocol + "://" + singleUrl.substring((urlObject.getProtocol() + "://").length());

                            }

                            if(rmStringArray != null && !rmStringArray.isEmpty()) {

                                for(String remove : rmStringArray) {

                                    singleUrl = singleUrl.replace(remove, "");

                                }
                            }
                        } catch (Exception ignored) {

                        }

                        String userAgent = AdConfig.getUserAgent(this.context);

                        ArrayList<String> headerList = new ArrayList<>();
                        headerList.add(String.format(Locale.US, "User-Agent: %s", userAgent));

                        // Each entry gets its own client built from this Bundle: one User-Agent
                        // header line under x_headers plus connection_timeout 15 and read_timeout
                        // 20.
                        Bundle clientConfigBundle = new Bundle();
                        clientConfigBundle.putStringArrayList("x_headers", headerList);
                        clientConfigBundle.putLong("connection_timeout", 15L);
                        clientConfigBundle.putLong("read_timeout", 20L);

                        OkHttpClient requestConfig = HttpClients.createConfiguredClient(clientConfigBundle);
                        requestConfig.a.i(fetchAtOnce);

                        Request fetchRequest = this.buildRequest(singleUrl);
                        // A failure while building the URL, client or call skips just this entry;
                        // the loop goes on with the next.
                        new RealCall(requestConfig, fetchRequest, false).e(new EntryPageCallback(this, repository, entryToFetch, feed, headerBundle));

                    } catch (Exception ignored) {

                    }

                }

            }

        } catch (Exception ignored) {

        }

    }

    /**
     * Parses url with HttpUrl and wraps it in a Request; if the parse yields null, requireNonNull
     * throws a NullPointerException, which each caller catches in a broad catch.
     */
    public final Request buildRequest(String url) {

        Request.Builder fetchRequestBuilder = new Request.Builder();
        HttpUrl targetUrl = HttpUrl.f(url);

        Objects.requireNonNull(targetUrl);
        fetchRequestBuilder.a = targetUrl;

        return fetchRequestBuilder.a();
    }

    /**
     * Set by the constructor and replaced with the application context in doWork when null; every
     * fetch and save step reads it for preferences, site config and the user agent.
     */
    public Context context;
    /**
     * Per-instance counter starting at 1 that limits the scroll-to-top preference writes in
     * saveEntries; it is not stored anywhere, so each new worker instance starts over.
     */
    public int scrollTopCount = 1;
}
