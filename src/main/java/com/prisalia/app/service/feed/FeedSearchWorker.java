package com.prisalia.app.service.feed;

import httpbuilder.RequestBuilder;

import httprequest.LargeFeedFragment;

import app.support.AppHelper;

import room.RoomDb;

import http.HttpClient;
import http.RequestBody;
import http.SearchableFragment;
import http.StaggeredFeedFragment;

import reflect.ClassTypeToken;

import dbutil.DbUtil;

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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.tasks.AppTaskHandler;

import dao.ArticleBatchWrite;
import dao.ArticleCountQuery;
import dao.ArticleQuery;
import dao.FeedSourceQuery;
import dao.NameQuery;
import dao.YoutubeVideoDao;

import webclient.HttpConnection;

import entity.Article;
import entity.FeedEntry;
import entity.FeedSource;

import webpage.HttpResponse;

import work.SuccessResult;
import work.WorkResult;

import task.RetryRunnable;

import httpcall.HttpCall;

import feedquery.QueryCallable;

/**
 * Background search over all feed sources for one query, saving matches to the database. Every
 * failure is swallowed and the worker still reports success.
 */
public class FeedSearchWorker extends Worker {

    public Context context;

    public FeedSearchWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);

        this.context = context;
    }

    @Override
    public final WorkResult doWork() {

        // Do the work here--in this case, search
        try {

            // A null context falls back to the application context, which the next line must be
            // able to cast to MyApplication.
            if (context == null) {
                context = getApplicationContext();
            }

            AppTaskHandler repository = ((MyApplication) context).getRepository();
            String query = getInputData().getString("search_query");
            // get a single feed
            int feedId = getInputData().c(-1, "feed_id");
            HttpClient httpClient = AppHelper.createClient(15L, 20L);
            httpClient.settings.setRetries(3);

            AppDatabase database = (AppDatabase) repository.database;
            RoomDb feedDb = (RoomDb) database.feedSourceDao().db;
            QueryCallable allFeedsQuery = new QueryCallable(16);
            List<FeedSource> list = (List<FeedSource>) DbUtil.runQuery(feedDb, true, false, allFeedsQuery);
            if (list != null && !list.isEmpty()) {

                // The requested feed is searched first: every source with the same name is dropped
                // and the freshly loaded row goes to index 0, so it appears once. Any exception
                // here keeps the list in its loaded order.
                if (feedId > 0) {
                    try {
                        String feedName = ((FeedSource) DbUtil.runQuery((RoomDb) database.feedSourceDao().db, true, false,
                                new FeedSourceQuery(feedId, 8))).name;
                        FeedSource feed = (FeedSource) DbUtil.runQuery((RoomDb) database.feedSourceDao().db, true, false,
                                new NameQuery(feedName, 8));
                        if (feed != null) {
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

                // The trigger is read once up front. If something else stores a different value
                // while feeds are being searched, the comparison fails, the table is cleared and
                // no further feeds are searched.
                String cancelWorkerAction = AppHelper.getPrefs(context).getString("cancel_worker_trigger", "");
                boolean scrollJustOnce = true;

                for (FeedSource feed : list) {
                    try {
                        if (Objects.equals(cancelWorkerAction,
                                AppHelper.getPrefs(context).getString("cancel_worker_trigger", ""))) {
                            fetchFeedPage(repository, httpClient, feed, query);

                            // The scroll signal is written only after the first feed completes. A
                            // fresh random UUID makes the stored string differ from the previous
                            // one on every search.
                            if (scrollJustOnce) {
                                scrollJustOnce = false;
                                try {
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

        // Success is returned even when every feed failed, so WorkManager does not rerun this
        // work.
        return new SuccessResult(); // success with no data
    }

    /**
     * A non-empty bloggerName selects the Blogger search URL, otherwise the WordPress one. Only
     * IOException is caught here. Any other exception reaches the per-feed catch in doWork, and
     * the loop moves on to the next feed.
     */
    public final void fetchFeedPage(AppTaskHandler repository, HttpClient httpClient, FeedSource feed, String query) {
        try {
            String url;
            if (!TextUtils.isEmpty(feed.bloggerName))
                url = AppHelper.buildBloggerSearchUrl(query, feed);
            else
                url = AppHelper.buildWordpressSearchUrl(query, feed);

            RequestBuilder builder = new RequestBuilder(6);
            RequestBody httpUrl = RequestBody.parse(url);
            // An unparsable URL throws NullPointerException, not IOException, so no retry is
            // scheduled for it.
            Objects.requireNonNull(httpUrl);
            builder.url = httpUrl;
            LargeFeedFragment request = new LargeFeedFragment(builder);
            SearchableFragment response = new HttpCall(httpClient, request).execute();

            if (!response.successful && response.code == 403) {
                // retry in the background
                final Executor singleExecutor = Executors.newSingleThreadExecutor();
                final Executor mainExecutor = Executors.newFixedThreadPool(3);
                final Handler handler = new Handler(Looper.getMainLooper());

                // The last argument is 0 after a 403 and 1 after an IOException. The 403 response
                // is still passed to handleResponse, which parses only successful responses.
                mainExecutor.execute(new RetryRunnable(this, repository, feed, query, 0));
            }
            handleResponse(response, repository, feed);

        } catch (IOException e) {
            // retry in the background
            final Executor singleExecutor = Executors.newSingleThreadExecutor();
            final Executor mainExecutor = Executors.newFixedThreadPool(3);
            final Handler handler = new Handler(Looper.getMainLooper());

            mainExecutor.execute(new RetryRunnable(this, repository, feed, query, 1));
        }
    }

    /**
     * Fetches the same search URLs with redirects followed and a 10 000 ms timeout. The branch
     * order is inverted here: an empty bloggerName means WordPress.
     */
    public final void fetchBloggerFeed(AppTaskHandler repository, FeedSource feed, String query) {
        try {
            HttpConnection connection;

            if (TextUtils.isEmpty(feed.bloggerName)) {
                // WordPress
                String urlPortion = AppHelper.buildWordpressSearchUrl(query, feed);
                connection = com.facebook.appevents.j_2.b(urlPortion);
            } else {
                // Blogger
                String urlPortion = AppHelper.buildBloggerSearchUrl(query, feed);
                connection = com.facebook.appevents.j_2.b(urlPortion);
            }
            connection.request.followRedirects = true;
            connection.setUserAgent(AppHelper.getUserAgent(context));
            connection.setTimeout((int) TimeUnit.SECONDS.toMillis(10));
            HttpResponse httpResponse = connection.execute();

            ArrayList<Article> rssEntryList;

            if (TextUtils.isEmpty(feed.bloggerName)) {
                rssEntryList = FeedParser.parseHttpResponse(context, feed, httpResponse);
                saveEntries(repository, rssEntryList);
            } else {
                /* Blogger code follows */
                BloggerPost posts = new Gson().b(httpResponse.body().string(), new ClassTypeToken<>(BloggerPost.class));
                rssEntryList = FeedParser.parseBloggerPosts(context, feed, posts.items);
                saveEntries(repository, rssEntryList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when no JSON can be extracted or parsing throws, so callers must accept null.
     */
    public static StreamData parseStreamData(String json) {
        try {
            json = FeedParser.extractJson(json);
            if (!TextUtils.isEmpty(json))
                return new Gson().b(json, new ClassTypeToken<>(StreamData.class));
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * The body is closed in finally, whether the response was unsuccessful or parsing failed.
     * Errors while closing are ignored.
     */
    public final void handleResponse(SearchableFragment response, AppTaskHandler repository, FeedSource feed) {
        StaggeredFeedFragment body = response.body;
        try {
            if (response.successful) {
                boolean isWordpress = TextUtils.isEmpty(feed.bloggerName);

                try {
                    ArrayList<Article> feedList;
                    if (!isWordpress) {
                        /* Blogger */
                        feedList = FeedParser.parseBloggerFeedBody(context, feed, body.read());
                    } else {
                        /* WordPress */
                        feedList = FeedParser.parseFeedBody(context, feed, body.read());
                    }

                    saveEntries(repository, feedList);
                } catch (Exception e) {
                } finally {
                    body.read().close();
                }
            }

        } catch (Exception ignored) {
        } finally {
            try {
                body.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * An empty list never touches the database. Each entry is either merged with its stored row or
     * inserted as new. Inserts are written in one batch first, then updates in a second.
     */
    public final void saveEntries(AppTaskHandler repository, ArrayList<Article> feedList) {
        AppDatabase database = (AppDatabase) repository.database;

        if (!feedList.isEmpty()) {
            ArrayList<FeedEntry> insertList = new ArrayList<>();
            ArrayList<FeedEntry> updateList = new ArrayList<>();
            for (FeedEntry rssEntry : feedList) {
                boolean isRestricted = false;
                try {
                    StreamData streamData = parseStreamData(rssEntry.content);
                    isRestricted = AppHelper.isCountryRestricted(context, streamData);
                } catch (Exception e) {
                }

                try {
                    StreamData streamData = parseStreamData(rssEntry.content);
                    // The title from the embedded JSON wins only when non-empty; otherwise the
                    // feed title stays.
                    rssEntry.title = (streamData != null && !TextUtils.isEmpty(streamData.title)) ? streamData.title : rssEntry.title;

                    // This must run before content is overwritten on the next line, because it
                    // reads the raw content.
                    rssEntry.extractedJson = FeedParser.extractJson(rssEntry.content);
                    rssEntry.content = AppHelper.getDescription(streamData, rssEntry.content);
                    rssEntry.thumbnail = AppHelper.getThumbnail(streamData, rssEntry.thumbnail);
                } catch (Exception e) {
                }

                boolean isStored = false;
                try {
                    int videoId = rssEntry.videoId;
                    String feedUrl = rssEntry.feedUrl;
                    // A stored row is matched by videoId and feedUrl. If the lookup throws, the
                    // entry is treated as not stored and goes down the insert path.
                    isStored = (Integer) DbUtil.runQuery((RoomDb) database.youtubeVideoDao().db, true, false,
                            new ArticleQuery(videoId, 3, feedUrl)) > 0;
                } catch (Exception e) {
                }

                if (isStored) {
                    // merge the stored entry with the fresh data
                    int videoId = rssEntry.videoId;
                    String feedUrl = rssEntry.feedUrl;
                    Article originalEntry = (Article) DbUtil.runQuery((RoomDb) database.youtubeVideoDao().db, true, false,
                            new ArticleQuery(videoId, 2, feedUrl));
                    // Identity and user state (link, videoId, feedUrl, category, author, publish
                    // time, read and queue flags) come from the stored row. Text, media fields and
                    // starredFlag come from the fresh entry.
                    Article entry = new Article();
                    entry.link = originalEntry.link;
                    entry.videoId = originalEntry.videoId;
                    entry.tags = rssEntry.tags;
                    entry.fileSize = rssEntry.fileSize;
                    entry.duration = rssEntry.duration;
                    entry.viewCount = rssEntry.viewCount;
                    entry.summary = rssEntry.summary;
                    entry.title = rssEntry.title;
                    entry.description = rssEntry.description;
                    entry.category = originalEntry.category;
                    entry.author = originalEntry.author;
                    entry.extractedJson = rssEntry.extractedJson;
                    entry.content = rssEntry.content;
                    entry.feedUrl = originalEntry.feedUrl;
                    entry.thumbnail = rssEntry.thumbnail;
                    entry.starredFlag = rssEntry.starredFlag;
                    entry.publishedTimeStamp = originalEntry.publishedTimeStamp;
                    entry.readUnreadFlag = originalEntry.readUnreadFlag;
                    entry.queueFlag = originalEntry.queueFlag;
                    updateList.add(entry);

                    if (isRestricted) {
                        String originalFeedUrl = originalEntry.feedUrl;
                        DbUtil.runQuery((RoomDb) database.youtubeVideoDao().db, false, true,
                                new NameQuery(originalFeedUrl, 7));
                    } else {
                        updateList.add(entry);
                    }
                    continue;
                }

                // A new entry is skipped when a row with the same title, videoId and category
                // already exists. If this check throws, the entry is still considered for
                // insertion.
                try {
                    int videoId = rssEntry.videoId;
                    String title = rssEntry.title;
                    String category = rssEntry.category;
                    if ((Integer) DbUtil.runQuery((RoomDb) database.youtubeVideoDao().db, true, false,
                            new ArticleCountQuery(title, videoId, 1, category)) > 0) {
                        continue;
                    }
                } catch (Exception e) {
                }

                // A restricted entry that is not already stored is never inserted.
                if (isRestricted) {
                    //ignore restricted videos
                } else
                    insertList.add(rssEntry);
            }
            // mode 0 inserts the entries, mode 1 updates them
            if (!insertList.isEmpty()) {
                YoutubeVideoDao dao = database.youtubeVideoDao();
                DbUtil.runQuery((RoomDb) dao.db, false, true, new ArticleBatchWrite(dao, insertList, 0));
            }
            if (!updateList.isEmpty()) {
                YoutubeVideoDao dao = database.youtubeVideoDao();
                DbUtil.runQuery((RoomDb) dao.db, false, true, new ArticleBatchWrite(dao, updateList, 1));
            }
        }
    }
}
