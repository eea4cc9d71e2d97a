/*
 * Runs a YouTube search as a WorkManager job for the "search_query" input, then fetches full
 * details for the found video ids and stores them as ListEntry rows through the Room DAO. Paging
 * state lives in the "youtube_next_page_token" preference: a load-more run sends the stored token,
 * and every successful search response overwrites it, with an empty string when the response has
 * none. When a first-page search ends with nothing stored, the worker fails with output built by
 * createWebViewResult. When a load-more run ends with nothing stored, it still succeeds.
 */
package com.prisalia.app.service.modules.youtube;

import app.support.AppHelper;
import app.support.DateFormatter;

import androidx.room.util.DBUtil;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.tasks.AppTaskHandler;

import com.prisalia.app.MyApplication;
import com.prisalia.app.api.youtube.YoutubeRestClient;
import com.prisalia.app.api.youtube.model.search.SearchItem;
import com.prisalia.app.api.youtube.model.search.SearchItemId;
import com.prisalia.app.api.youtube.model.search.YoutubeSearch;
import com.prisalia.app.api.youtube.model.videos.Item;
import com.prisalia.app.api.youtube.model.videos.Thumbnails;
import com.prisalia.app.api.youtube.model.videos.Video;
import com.prisalia.app.db.AppDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import youtube.YoutubeSearchDao;

import listing.ListEntry;

import retrofit2.Response;

public class YoutubeSearchWorker extends Worker {
	public YoutubeSearchWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * Builds one ListEntry per details item, in the order of video.items, and returns an empty
	 * list when items is null or empty. Any exception while handling one item, such as a null
	 * snippet, drops only that item, so the result can be shorter than the input.
	 */
	public static ArrayList<ListEntry> parseVideoItems(Video video) {
		ArrayList<ListEntry> sectionHeaders = new ArrayList<>();
		// Built once and shared by every item's view count formatting.
		DecimalFormat formatter = new DecimalFormat("#,###,###,###,###");
		List<Item> videoItems = video.items;
		if (videoItems != null && !videoItems.isEmpty()) {
			for (Item item : videoItems) {
				try {
					// create item
					ListEntry sectionHeader = new ListEntry();
					String publishedAt = item.snippet.publishedAt;
					String liveBroadcastContent = item.snippet.liveBroadcastContent;
					long published = DateFormatter.parseDate(publishedAt, true);
					// Only the value "live", in any letter case, marks a live stream; any other or
					// empty value leaves it false.
					boolean isLiveStream = !TextUtils.isEmpty(liveBroadcastContent) && liveBroadcastContent.equalsIgnoreCase("live");
					String channelTitle = "", channelId = "";
					// Title and id are copied only when an id is present, so both stay empty
					// together.
					if (!TextUtils.isEmpty(item.snippet.channelId)) {
						channelTitle = item.snippet.channelTitle;
						channelId = item.snippet.channelId;
					}
					String duration = "";
					if (item.contentDetails != null) {
						duration = DateFormatter.formatDuration(item.contentDetails.duration);
						if (!TextUtils.isEmpty(duration)) {
							// Removes one leading character when the first colon field starts with
							// "0": "05:32" becomes "5:32", and "00:45" becomes "0:45".
							String[] test = TextUtils.split(duration, "\\:");
							if (test != null && test.length > 0 && test[0].startsWith("0")) {
								duration = duration.substring(1);
							}
						}
					}
					// update live stream duration
					if (isLiveStream) {
						// Overrides any duration computed above, so live items always show "LIVE".
						duration = "LIVE";
					}
					String viewCount = "";
					if (item.statistics != null) {
						viewCount = item.statistics.viewCount;
						if (!TextUtils.isEmpty(viewCount)) {
							try {
								// On a formatting error the raw view count string is kept.
								viewCount = AppHelper.formatCount(formatter, viewCount);
							} catch (Exception e) {
							}
						}
					}
					String thumbnail = "";
					Thumbnails thumbnails = item.snippet.thumbnails;
					// Prefers maxres, then standard, then high; the URL stays empty when none of
					// the three is present.
					if (thumbnails != null) {
						if (thumbnails.maxres != null) {
							thumbnail = thumbnails.maxres.url;
						} else if (thumbnails.standard != null) {
							thumbnail = thumbnails.standard.url;
						} else if (thumbnails.high != null) {
							thumbnail = thumbnails.high.url;
						}
					}
					// fill item
					sectionHeader.videoId = item.id;
					sectionHeader.title = item.snippet.title;
					sectionHeader.channelTitle = channelTitle;
					sectionHeader.channelId = channelId;
					sectionHeader.publishedAt = publishedAt;
					sectionHeader.timestamp = published;
					sectionHeader.isLive = isLiveStream ? 1 : 0;
					sectionHeader.duration = duration;
					sectionHeader.viewCount = viewCount;
					sectionHeader.thumbnailUrl = thumbnail;
					// add to list
					sectionHeaders.add(sectionHeader);
				} catch (Exception e) {
				}
			}
		}
		return sectionHeaders;
	}

	/**
	 * Output attached to the first-page failure results; its one key, "is_search_with_webview", is
	 * set to true, matching the "show webview" branches below.
	 */
	public static Data createWebViewResult() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("is_search_with_webview", true);
		Data result = new Data.Builder().putAll(m).build();
		return result;
	}

	@NonNull
	@Override
	public Result doWork() {
		try {
			Context context = getApplicationContext();
			// Requires the application object to be MyApplication; its repository's target is
			// later cast to AppDatabase.
			AppTaskHandler repository = ((MyApplication) context).getRepository();
			String searchQuery = getInputData().getString("search_query");
			boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
			String nextPageToken = AppHelper.getPrefs(context).getString(
					"youtube_next_page_token", "");
			String apiKey = AppHelper.getYoutubeApiKey();
			String regionCode = AppHelper.getRegionCode(context);
			if (TextUtils.isEmpty(regionCode)) {
				regionCode = "US";
			}
			// search online
			Response<YoutubeSearch> response;
			// A load-more request with an empty stored token falls through to the first-page
			// request, so it repeats page one.
			if (isLoadMore && !TextUtils.isEmpty(nextPageToken)) {
				response = YoutubeRestClient.getYoutubeInterface().getSearchedVideos(
						searchQuery,
						apiKey,
						regionCode,
						nextPageToken,
						20).execute();
			} else {
				response = YoutubeRestClient.getYoutubeInterface().getSearchedVideos(
						searchQuery,
						apiKey,
						regionCode,
						20).execute();
			}
			ArrayList<String> videoIds = null;
			YoutubeSearch searchResponse;
			// A non-successful response or null body leaves videoIds null, which leads to the
			// no-results branch below.
			if (response.isSuccessful()) {
				searchResponse = response.body();
				if (searchResponse != null) {
					String nextPageTokenOnline = searchResponse.nextPageToken;
					String oldNextPageToken = AppHelper.getPrefs(context).getString(
							"youtube_next_page_token", "");
					// update next page token
					if (!TextUtils.isEmpty(nextPageTokenOnline)) {
						if (!oldNextPageToken.equalsIgnoreCase(nextPageTokenOnline)) {
							// override
							AppHelper.setYoutubeNextPageToken(context, nextPageTokenOnline);
						}
					} else {
						// override
						AppHelper.setYoutubeNextPageToken(context, "");
					}
					videoIds = new ArrayList<>();
					List<SearchItem> searchItems = searchResponse.items;
					if (searchItems != null && !searchItems.isEmpty()) {
						for (SearchItem searchItem : searchItems) {
							SearchItemId searchItemId = searchItem.id;
							// Results without a video id are skipped and never reach the details
							// request.
							if (searchItemId != null) {
								String id = searchItemId.videoId;
								if (!TextUtils.isEmpty(id)) {
									videoIds.add(id);
								}
							}
						}
					}
				}
			}
			// load videos details
			if (videoIds != null && !videoIds.isEmpty()) {
				// All ids go in one comma-joined details request, e.g. "a1,b2,c3".
				String video_ids = TextUtils.join(",", videoIds);
				Response<Video> idsResponse = YoutubeRestClient.getYoutubeInterface().getVideoDetails(
						video_ids,
						apiKey).execute();
				if (idsResponse.isSuccessful()) {
					Video apiResponse = idsResponse.body();
					if (apiResponse != null) {
						// parse items
						ArrayList<ListEntry> sectionHeaders = parseVideoItems(apiResponse);
						if (!sectionHeaders.isEmpty()) {
							// save to database
							YoutubeSearchDao entriesDao = ((AppDatabase) repository.target).youtubeSearchDao();
							// Inserts every parsed row synchronously on this worker thread through
							// the DAO's insertion adapter.
							DBUtil.performBlocking(entriesDao.database, false, true, connection -> entriesDao.insertionAdapter.insertAndReturnIdsList(connection, sectionHeaders));
						} else {
							// A load-more run with nothing parsed skips the database write and
							// returns success below, so rows already stored stay as they are.
							if (!isLoadMore) {
								// show webview
								return Result.failure(createWebViewResult());
							}
						}
					} else {
						if (!isLoadMore) {
							// show webview
							return Result.failure(createWebViewResult());
						}
					}
				} else {
					if (!isLoadMore) {
						// show webview
						return Result.failure(createWebViewResult());
					}
				}
			} else {
				if (!isLoadMore) {
					// show webview
					return Result.failure(createWebViewResult());
				}
			}
		} catch (Exception e) {
			// false loading
			AppHelper.setYoutubeSearching(getApplicationContext(), false);
			// show failed
			return Result.failure();
		}
		// false loading
		AppHelper.setYoutubeSearching(getApplicationContext(), false);
		// show success
		return Result.success();
	}
}
