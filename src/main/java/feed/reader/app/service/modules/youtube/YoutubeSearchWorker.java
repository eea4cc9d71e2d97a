/*
 * Runs one YouTube video search and caches the results. doWork sends the search_query input to the
 * search endpoint for up to 20 results, continuing from the stored search page token when loading
 * more. It then fetches details for the found ids in one batch. buildSearchResults maps them to
 * SearchCacheItem rows, which are inserted through the search DAO. When a first search yields no
 * rows, the worker fails with output data from createWebviewSearchData. Any exception fails with
 * no output data, and the search loading flag is cleared before every return.
 */
package feed.reader.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cache.SearchCacheItem;

import feed.reader.app.MApplication;
import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.api.youtube.model.search.SearchItem;
import feed.reader.app.api.youtube.model.search.YoutubeSearch;
import feed.reader.app.api.youtube.model.videos.Item;
import feed.reader.app.api.youtube.model.videos.Thumbnails;
import feed.reader.app.api.youtube.model.videos.Video;
import feed.reader.app.db.AppDatabase;

import id.ApiResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.AdStateUtils;
import utils.AppUtils;
import utils.AdConfig;
import utils.DateUtils;
import repository.AppRepository;

public class YoutubeSearchWorker extends Worker {

    public YoutubeSearchWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {

        try {
            final Context mContext = getApplicationContext();
            AppRepository repository = ((MApplication) getApplicationContext()).getRepository();
            String query = getInputData().getString("search_query");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
            // One page token is stored for search as a whole, not per query.
            String nextPageToken = AdStateUtils.getSearchNextPageToken(mContext);
            final String mApiKey = AdConfig.getApiKey();
            String country = AppUtils.getCountryCode(mContext);
            if (TextUtils.isEmpty(country)) country = "US";

            ArrayList<String> videoIds = null;
            ApiResponse<YoutubeSearch> response;
            // A first search, or a load-more with no stored token, asks for the first page. A
            // load-more with a stored token asks for the page after it.
            if (isLoadMore && !TextUtils.isEmpty(nextPageToken)) {
                response = YoutubeRestClient.getYoutubeInterface()
                        .getSearchedVideos(query, mApiKey, country, nextPageToken, 20)
                        .execute();

            } else {
                response = YoutubeRestClient.getYoutubeInterface()
                        .getSearchedVideos(query, mApiKey, country, 20)
                        .execute();
            }

            if (response.isSuccessful() && response.body != null) {
                YoutubeSearch data = response.body;
                nextPageToken = data.nextPageToken;

                String currentNextPageToken = AdStateUtils.getSearchNextPageToken(mContext);
                // A new non-empty token is stored only if it differs from the stored one, ignoring
                // case. A missing token is stored as "", so the next load-more starts again from
                // the first page.
                if (!TextUtils.isEmpty(nextPageToken)) {
                    if (!currentNextPageToken.equalsIgnoreCase(nextPageToken))
                        AdStateUtils.setSearchNextPageToken(mContext, nextPageToken);
                } else {
                    AdStateUtils.setSearchNextPageToken(mContext, "");
                }

                videoIds = new ArrayList<>();
                List<SearchItem> items = data.items;
                if (items != null && !items.isEmpty()) {
                    for (SearchItem videos : items) {
                        if (videos.id != null && !TextUtils.isEmpty(videos.id.videoId))
                            videoIds.add(videos.id.videoId);
                    }
                }
            }

            // A first search with no ids, a failed details request or no buildable rows fails with
            // the webview flag. A load-more in the same cases inserts nothing and succeeds.
            if (videoIds != null && !videoIds.isEmpty()) {
                String idsString = TextUtils.join(",", videoIds);
                ApiResponse<Video> videoDataResponse = YoutubeRestClient.getYoutubeInterface()
                        .getVideoDetails(idsString, mApiKey)
                        .execute();

                if (videoDataResponse.isSuccessful() && videoDataResponse.body != null) {
                    Video data = videoDataResponse.body;
                    ArrayList<SearchCacheItem> resultItems = buildSearchResults(data);
                    // Rows are appended in one insertAll call.
                    if (!resultItems.isEmpty()) {
                        ((AppDatabase) repository.database).getSearchDao().insertAll(resultItems);

                    } else if (!isLoadMore) {
                        final Data inputData = createWebviewSearchData();
                        AdStateUtils.setSearchLoading(getApplicationContext(), false);
                        // Failure with output data makes is_search_with_webview readable from the
                        // work's result.
                        return new ListenableWorker.Result.Failure(inputData);
                    }
                } else if (!isLoadMore) {
                    final Data inputData = createWebviewSearchData();
                    AdStateUtils.setSearchLoading(getApplicationContext(), false);
                    return new ListenableWorker.Result.Failure(inputData);
                }
            } else if (!isLoadMore) {
                final Data inputData = createWebviewSearchData();
                AdStateUtils.setSearchLoading(getApplicationContext(), false);
                return new ListenableWorker.Result.Failure(inputData);
            }

        } catch (Exception err) {
            // Unexpected exceptions fail without the webview flag, so only the empty-result paths
            // ask for it.
            AdStateUtils.setSearchLoading(getApplicationContext(), false);
            return new ListenableWorker.Result.Failure();
        }

        AdStateUtils.setSearchLoading(getApplicationContext(), false);
        return new ListenableWorker.Result.Success();
    }

    /**
     * Maps video details to SearchCacheItem rows with the same rules as buildCacheItems, but
     * without a list id. An item with a null snippet throws and is skipped by the per-item catch.
     */
    public static ArrayList<SearchCacheItem> buildSearchResults(Video videos) {

        ArrayList<SearchCacheItem> cacheItemArrayList = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###,###");
        List<Item> items = videos.items;
        if (items == null || items.isEmpty())
            return cacheItemArrayList;

        for (Item item : items) {
            try {
                SearchCacheItem cacheItem = new SearchCacheItem();
                String publishedAt = item.snippet.publishedAt;
                long publishedAtMillis = DateUtils.parseToMillis(publishedAt, true);
                String channelTitle = TextUtils.isEmpty(item.snippet.channelId) ? "" : item.snippet.channelTitle;

                // Duration "05:30" from formatDuration is stored as "5:30". View counts are
                // grouped in threes, with the raw string kept if formatting throws.
                String duration = "";
                if (item.contentDetails != null && !TextUtils.isEmpty(item.contentDetails.duration)) {
                    duration = DateUtils.formatDuration(item.contentDetails.duration);
                    final String[] split = TextUtils.split(duration, "\\:");

                    // if starts with zero, remove it
                    if (split[0].startsWith("0"))
                        duration = duration.substring(1);
                }

                String viewCount = "";
                if (item.statistics != null) {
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
                    // Thumbnail preference is maxres, then standard, then high, else "".
                    if (thumbnails.maxres != null) {
                        thumbnailUrl = thumbnails.maxres.url;
                    } else if (thumbnails.standard != null) {
                        thumbnailUrl = thumbnails.standard.url;
                    } else if (thumbnails.high != null) {
                        thumbnailUrl = thumbnails.high.url;
                    }
                }

                // Search rows are keyed by the video id itself.
                cacheItem.id = item.id;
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
     * Builds output data holding the single entry is_search_with_webview = true, returned only
     * with a failed first search.
     */
    public static Data createWebviewSearchData() {
        Map<String, Object> keyValueMap = new HashMap<>();
        keyValueMap.put("is_search_with_webview", Boolean.TRUE);
        final Data data = new Data(keyValueMap);
        Data.toByteArrayInternal(data);
        return data;
    }
}
