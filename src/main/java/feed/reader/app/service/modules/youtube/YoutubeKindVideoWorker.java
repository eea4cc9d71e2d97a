/*
 * Loads one page of videos for a single channel or playlist and caches them under a list id.
 * doWork reads its input data and requests up to 20 video ids from the channel or playlist
 * endpoint, continuing from the stored page token when loading more. It then fetches details for
 * those ids in one batch. buildCacheItems maps the details to CacheItem rows, and saveVideoCache
 * inserts new rows or updates existing ones, matched by list id and video id. When the API yields
 * nothing on a first load, fetchRssFeed parses the list's feed instead and saves through the same
 * saveVideoCache. The per-list loading flag is cleared before both of doWork's returns.
 */
package feed.reader.app.service.modules.youtube;

import cache.CacheItem;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import http.HttpRequest;

import com.google.android.gms.internal.ads.bm1;

import config.RemoteConfig;

import xml.XmlElement;

import feed.reader.app.MApplication;
import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.api.youtube.model.playlistitems.Playlist;
import feed.reader.app.api.youtube.model.playlistitems.PlaylistItem;
import feed.reader.app.api.youtube.model.search.channel.Channel;
import feed.reader.app.api.youtube.model.search.channel.ChannelItem;
import feed.reader.app.api.youtube.model.videos.Item;
import feed.reader.app.api.youtube.model.videos.Thumbnails;
import feed.reader.app.api.youtube.model.videos.Video;
import feed.reader.app.db.AppDatabase;

import id.ApiResponse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import utils.AdStateUtils;
import utils.AppUtils;
import utils.AdConfig;
import utils.DateUtils;
import repository.AppRepository;
import select.XmlElements;
import connector.HttpConnector;
import generator.IdGenerator;

public class YoutubeKindVideoWorker extends Worker {

    /**
     * Set from the constructor and read by fetchRssFeed for the user agent; doWork falls back to
     * the application context if it is null.
     */
    public Context context;

    public YoutubeKindVideoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final ListenableWorker.Result doWork() {

        final Context mContext = getApplicationContext();
        if (context == null) context = mContext;

        // Defaults to 0 when absent. It keys the stored page token and the loading flag, and it
        // becomes listId on every cached row.
        final int id = getInputData().getInt("id", 0);
        try {
            AppRepository repository = ((MApplication) getApplicationContext()).getRepository();
            final String mApiKey = AdConfig.getApiKey();

            String country = AppUtils.getCountryCode(mContext);
            // The request region falls back to "US" when the device gives no country code.
            if (TextUtils.isEmpty(country)) country = "US";

            String paramUniqueId = getInputData().getString("unique_id");
            boolean isChannel = getInputData().getBoolean("is_channel", true);
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
            // The stored token is read before the request but only used when isLoadMore is true.
            String nextPageToken = AdStateUtils.getNextPageToken(mContext, id);

            ArrayList<String> videoIds = null;
            if (isChannel) {
                ApiResponse<Channel> response;
                // A first load, or a load-more with no stored token, asks for the first page. A
                // load-more with stored token "X" asks for the page after it.
                if (isLoadMore && !TextUtils.isEmpty(nextPageToken)) {
                    response = YoutubeRestClient.getYoutubeInterface()
                            .getChannelVideos(paramUniqueId, mApiKey, country, nextPageToken, 20)
                            .execute();

                } else {
                    response = YoutubeRestClient.getYoutubeInterface()
                            .getChannelVideos(paramUniqueId, mApiKey, country, 20)
                            .execute();
                }

                // An unsuccessful response leaves videoIds null, which leads to the RSS fallback
                // on a first load.
                if (response.isSuccessful() && response.body != null) {
                    Channel data = response.body;
                    nextPageToken = data.nextPageToken;
                    String currentNextPageToken = AdStateUtils.getNextPageToken(mContext, id);
                    // A new non-empty token is stored only if it differs from the stored one,
                    // ignoring case. A null or empty token is stored as "", so the next load-more
                    // starts again from the first page.
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        if (!currentNextPageToken.equalsIgnoreCase(nextPageToken))
                            AdStateUtils.setNextPageToken(mContext, nextPageToken, id);
                    } else {
                        AdStateUtils.setNextPageToken(mContext, "", id);
                    }

                    videoIds = new ArrayList<>();
                    List<ChannelItem> items = data.items;
                    if (items != null && !items.isEmpty()) {
                        for (ChannelItem videos : items) {
                            // Result entries without a video id are skipped.
                            if (videos.id != null && !TextUtils.isEmpty(videos.id.videoId))
                                videoIds.add(videos.id.videoId);
                        }
                    }
                }
            } else {
                ApiResponse<Playlist> response;
                // Same paging rule as the channel branch, against the playlist endpoint.
                if (isLoadMore && !TextUtils.isEmpty(nextPageToken)) {
                    response = YoutubeRestClient.getYoutubeInterface()
                            .getPlaylistVideos(paramUniqueId, mApiKey, country, nextPageToken, 20)
                            .execute();

                } else {
                    response = YoutubeRestClient.getYoutubeInterface()
                            .getPlaylistVideos(paramUniqueId, mApiKey, country, 20)
                            .execute();
                }

                if (response.isSuccessful() && response.body != null) {
                    Playlist data = response.body;
                    nextPageToken = data.nextPageToken;
                    String currentNextPageToken = AdStateUtils.getNextPageToken(mContext, id);
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        if (!currentNextPageToken.equalsIgnoreCase(nextPageToken))
                            AdStateUtils.setNextPageToken(mContext, nextPageToken, id);
                    } else {
                        AdStateUtils.setNextPageToken(mContext, "", id);
                    }

                    videoIds = new ArrayList<>();
                    List<PlaylistItem> items = data.items;
                    if (items != null && !items.isEmpty()) {
                        for (PlaylistItem playlist : items) {
                            // Playlist entries carry their video id inside contentDetails rather
                            // than in id.
                            if (playlist.contentDetails != null
                                    && !TextUtils.isEmpty(playlist.contentDetails.videoId))
                                videoIds.add(playlist.contentDetails.videoId);
                        }
                    }
                }
            }

            // Fallback rules: a first load with no ids, a failed details request or no buildable
            // rows reads the RSS feed. A load-more in the same cases saves nothing and still
            // succeeds.
            if (videoIds != null && !videoIds.isEmpty()) {
                String idsString = TextUtils.join(",", videoIds);
                ApiResponse<Video> videoDataResponse = YoutubeRestClient.getYoutubeInterface()
                        .getVideoDetails(idsString, mApiKey)
                        .execute();

                if (videoDataResponse.isSuccessful() && videoDataResponse.body != null) {
                    Video data = videoDataResponse.body;
                    ArrayList<CacheItem> resultItems = buildCacheItems(id, data);
                    if (!resultItems.isEmpty()) {
                        saveVideoCache(repository, resultItems);

                    } else if (!isLoadMore) {
                        // RSS is only used on a first load, so load-more pages never mix feed
                        // items into API results.
                        fetchRssFeed(repository, id, paramUniqueId, isChannel);
                    }
                } else if (!isLoadMore) {
                    fetchRssFeed(repository, id, paramUniqueId, isChannel);
                }

            } else if (!isLoadMore) {
                fetchRssFeed(repository, id, paramUniqueId, isChannel);
            }

        } catch (Exception err) {
            // Every exception, including an IOException from fetchRssFeed, clears the loading flag
            // before failing, so the list is not left marked as loading.
            AdStateUtils.setLoading(mContext, id, false);
            return new ListenableWorker.Result.Failure();
        }

        AdStateUtils.setLoading(mContext, id, false);
        return new ListenableWorker.Result.Success();
    }

    /**
     * Maps video details to CacheItem rows tagged with the given list id. An item with a null
     * snippet throws on first access and is skipped by the per-item catch, so one bad item never
     * drops the rest.
     */
    public static ArrayList<CacheItem> buildCacheItems(int id, Video videos) {

        ArrayList<CacheItem> cacheItemArrayList = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###,###");
        List<Item> items = videos.items;
        if (items == null || items.isEmpty())
            return cacheItemArrayList;

        for (Item item : items) {
            try {
                CacheItem cacheItem = new CacheItem();
                String publishedAt = item.snippet.publishedAt;
                long publishedAtMillis = DateUtils.parseToMillis(publishedAt, true);
                // The channel title is kept only when a channel id is present, otherwise "".
                String channelTitle = TextUtils.isEmpty(item.snippet.channelId) ? "" : item.snippet.channelTitle;

                String duration = "";
                if (item.contentDetails != null && !TextUtils.isEmpty(item.contentDetails.duration)) {
                    duration = DateUtils.formatDuration(item.contentDetails.duration);
                    // The first colon-separated field loses a leading zero: if formatDuration
                    // returns "05:30", the stored duration is "5:30".
                    final String[] split = TextUtils.split(duration, "\\:");

                    // if starts with zero, remove it
                    if (split[0].startsWith("0"))
                        duration = duration.substring(1);
                }

                String viewCount = "";
                if (item.statistics != null) {
                    // The pattern groups digits in threes, so a count of 1234567 shows as
                    // 1,234,567 in an English locale. If formatting throws, the raw count string
                    // is kept.
                    viewCount = item.statistics.viewCount;
                    if (!TextUtils.isEmpty(viewCount)) {
                        try {
                            viewCount = AppUtils.formatNumber(decimalFormat, item.statistics.viewCount);
                        } catch (Exception ignored) {

                        }
                    }
                }

                String thumbnailUrl = "";
                Thumbnails thumbnails = item.snippet.thumbnails;
                if (thumbnails != null) {
                    // Preference is maxres, then standard, then high; with none of them the URL
                    // stays "".
                    if (thumbnails.maxres != null) {
                        thumbnailUrl = thumbnails.maxres.url;
                    } else if (thumbnails.standard != null) {
                        thumbnailUrl = thumbnails.standard.url;
                    } else if (thumbnails.high != null) {
                        thumbnailUrl = thumbnails.high.url;
                    }
                }

                cacheItem.listId = id;
                cacheItem.videoId = item.id;
                cacheItem.title = item.snippet.title;
                cacheItem.channelTitle = channelTitle;
                cacheItem.publishedAt = publishedAt;
                cacheItem.publishedAtMillis = publishedAtMillis;
                cacheItem.duration = duration;
                cacheItem.viewCount = viewCount;
                cacheItem.thumbnailUrl = thumbnailUrl;
                cacheItemArrayList.add(cacheItem);

            } catch (Exception err) {
                // no-op
            }
        }
        return cacheItemArrayList;
    }

    /**
     * Splits items into inserts and updates by whether a row with the same list id and video id
     * exists. If the count query throws, the item is treated as new and inserted.
     */
    public static void saveVideoCache(AppRepository repository, ArrayList<CacheItem> cacheItems) {

        if (cacheItems.isEmpty()) return;

        ArrayList<CacheItem> insertList = new ArrayList<>();
        ArrayList<CacheItem> updateList = new ArrayList<>();
        for (CacheItem item : cacheItems) {
            boolean videoIdExists = false;
            try {
                videoIdExists = ((AppDatabase) repository.database).getVideoCacheDao()
                        .countByListAndVideoId(item.listId, item.videoId) > 0;
            } catch (Exception e) {
                // no-op
            }
            if (!videoIdExists) {
                insertList.add(item);
            } else {
                // An updated row keeps its stored id, listId, videoId and duration. Every other
                // field comes from the new item, so a new duration is never written over an old
                // one.
                CacheItem oldCacheItem = ((AppDatabase) repository.database).getVideoCacheDao()
                        .findByListAndVideoId(item.listId, item.videoId);

                CacheItem cacheItem = new CacheItem();
                cacheItem.id = oldCacheItem.id;
                cacheItem.listId = oldCacheItem.listId;
                cacheItem.videoId = oldCacheItem.videoId;
                cacheItem.title = item.title;
                cacheItem.channelTitle = item.channelTitle;
                cacheItem.publishedAt = item.publishedAt;
                cacheItem.publishedAtMillis = item.publishedAtMillis;
                cacheItem.duration = oldCacheItem.duration;
                cacheItem.viewCount = item.viewCount;
                cacheItem.thumbnailUrl = item.thumbnailUrl;
                updateList.add(cacheItem);
            }
        }
        // Inserts run before updates, each as one batch call.
        if (!insertList.isEmpty())
            ((AppDatabase) repository.database).getVideoCacheDao().insertAll(insertList);

        if (!updateList.isEmpty())
            ((AppDatabase) repository.database).getVideoCacheDao().updateAll(updateList);
    }

    // Loads the videos from the channel or playlist RSS feed instead of the API.
    public final void fetchRssFeed(final AppRepository repository, final int id, String paramUniqueId, boolean isChannel) throws IOException {

        // Both URL templates come from remote config keys, and the list's unique id replaces the
        // %s placeholder.
        final String channelRss = RemoteConfig.getInstance().getString("youtube_channel_rss_url");
        final String playlistRss = RemoteConfig.getInstance().getString("youtube_playlist_rss_url");
        final String youtubeRss = isChannel ? channelRss : playlistRss;
        String fullUrl = String.format(youtubeRss, paramUniqueId);

        HttpRequest request = HttpConnector.connect(fullUrl);
        // Content-type and HTTP-status checks are relaxed, and the timeout is 30 seconds (30000
        // ms).
        request.req.ignoreContentType = true;
        request.setUserAgent(AdConfig.getUserAgent(context));
        request.req.ignoreHttpErrors = true;
        request.setTimeout((int) TimeUnit.SECONDS.toMillis(30));

        XmlElement feed = request.execute();
        ArrayList<CacheItem> cacheItems = new ArrayList<>();
        // Formats are tried in this order: RSS 2 channel/item, then Atom feed/entry (isRss2
        // false), then rdf items, then feed/item. The last two still set isRss2 true, and the flag
        // is passed to the element helpers below.
        XmlElements elements = feed.select("channel").find("item");
        boolean isRss2;
        if (elements.isEmpty()) {
            elements = feed.select("feed").find("entry");
            if (elements.isEmpty()) {
                elements = feed.select("rdf|rdf").find("item");
                if (elements.isEmpty()) {
                    elements = feed.select("feed").find("item");
                }
                isRss2 = true;
            } else {
                isRss2 = false;
            }
        } else {
            isRss2 = true;
        }

        DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###,###");
        for (int i = 0; i < elements.size(); i++) {
            try {
                XmlElement element = elements.get(i);
                CacheItem cacheItem = new CacheItem();

                String videoId = "";
                // Video id sources are tried in order: the yt:videoId child, then the id child
                // with "yt:video:" stripped ("yt:video:abc" gives "abc"), then an id from
                // IdGenerator.
                XmlElement childByName = element.findChildByName("yt|videoId");
                if (childByName != null)
                    videoId = childByName.getText();
                if (TextUtils.isEmpty(videoId)) {
                    childByName = element.findChildByName("id");
                    if (childByName != null)
                        videoId = childByName.getText().replace("yt:video:", "");
                }
                if (TextUtils.isEmpty(videoId)) {
                    final String valueId = IdGenerator.generate(bm1.i(element, isRss2));
                    if (!TextUtils.isEmpty(valueId))
                        videoId = valueId;
                }

                String title = bm1.d("title", element);
                String channelTitle = bm1.e(element, isRss2);
                String publishedAt = bm1.g(element);

                long publishDate = 0L;
                if (!TextUtils.isEmpty(publishedAt)) {
                    publishDate = DateUtils.parseToMillis(publishedAt, false);
                }
                // A missing date, or one parsed as 0, is replaced with the current time, so every
                // row has a non-zero publishedAtMillis.
                if (publishDate == 0L)
                    publishDate = DateUtils.nowMillis();

                String thumbnailUrl = "";
                childByName = element.findChildByName("media|thumbnail");
                if (childByName != null)
                    thumbnailUrl = childByName.getAttribute("url");
                // Without a media:thumbnail url, a thumbnail URL is built from the video id when
                // one is known.
                if (TextUtils.isEmpty(thumbnailUrl) && !TextUtils.isEmpty(videoId))
                    thumbnailUrl = String.format("http://img.youtube.com/vi/%s/0.jpg", videoId);

                String viewCount = "";
                childByName = element.findChildByName("media|statistics");
                if (childByName != null) {
                    viewCount = childByName.getAttribute("views");
                    try {
                        // The views attribute is grouped like the API path; the raw text is kept
                        // if formatting throws.
                        viewCount = AppUtils.formatNumber(decimalFormat, viewCount);
                    } catch (Exception ignored) {

                    }
                }

                // Feed items get no duration, and an existing row keeps its stored duration in
                // saveVideoCache anyway.
                cacheItem.listId = id;
                cacheItem.videoId = videoId;
                cacheItem.title = title;
                cacheItem.channelTitle = channelTitle;
                cacheItem.publishedAt = publishedAt;
                cacheItem.publishedAtMillis = publishDate;
                cacheItem.viewCount = viewCount;
                cacheItem.thumbnailUrl = thumbnailUrl;
                cacheItems.add(cacheItem);

            } catch (Exception err) {
                // no-op
            }
        }

        // Saving through saveVideoCache means feed items already cached for this list are updated,
        // not duplicated.
        if (!cacheItems.isEmpty()) {
            saveVideoCache(repository, cacheItems);
        }
    }
}
