/*
 * Loads one page of videos for a YouTube channel, a playlist or a most-popular chart, and stores
 * them as list entries tagged with an index taken from the input data. doWork reads the index,
 * kind id and flags, chooses one of three API paths, and stores the next page token for that
 * index. Channel and playlist paths pass their video ids to fetchVideoDetails, which requests full
 * details, parses them with parseVideos and stores them with saveVideos. When a first load yields
 * no details, fetchRssFeed reads the public feed instead. The per-index searching flag is cleared
 * whether the work succeeds or fails.
 */
package com.prisalia.app.service.modules.youtube;

import app.rss.FeedParser;

import app.support.AppHelper;
import app.support.DateFormatter;

import config.RemoteConfig;

import androidx.room.util.DBUtil;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prisalia.app.MyApplication;
import com.prisalia.app.api.youtube.YoutubeRestClient;
import com.prisalia.app.api.youtube.model.kind.KindItem;
import com.prisalia.app.api.youtube.model.kind.KindSnippet;
import com.prisalia.app.api.youtube.model.kind.YoutubeKind;
import com.prisalia.app.api.youtube.model.playlistitems.PContentDetails;
import com.prisalia.app.api.youtube.model.playlistitems.Playlist;
import com.prisalia.app.api.youtube.model.playlistitems.PlaylistItem;
import com.prisalia.app.api.youtube.model.search.channel.Channel;
import com.prisalia.app.api.youtube.model.search.channel.ChannelItem;
import com.prisalia.app.api.youtube.model.search.channel.ChannelItemId;
import com.prisalia.app.api.youtube.model.videos.ContentDetails;
import com.prisalia.app.api.youtube.model.videos.High;
import com.prisalia.app.api.youtube.model.videos.Item;
import com.prisalia.app.api.youtube.model.videos.Maxres;
import com.prisalia.app.api.youtube.model.videos.Snippet;
import com.prisalia.app.api.youtube.model.videos.Standard;
import com.prisalia.app.api.youtube.model.videos.Statistics;
import com.prisalia.app.api.youtube.model.videos.Thumbnails;
import com.prisalia.app.api.youtube.model.videos.Video;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.model.modules.mav.Kind;
import com.prisalia.app.model.modules.mav.SubModuleYoutube;
import com.prisalia.app.parser.ParserUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.TextQuery;
import dao.EntryInsertQuery;
import dao.EntryLookupQuery;

import entrysearch.MavModuleDao;

import core.YoutubeVideoDao;


import listing.ListEntry;

import retrofit2.Response;

import app.tasks.AppTaskHandler;

public class YoutubeKindVideoWorker extends Worker {

    /**
     * fetchRssFeed reads this for the user agent; doWork fills it from the application context if
     * it is still null.
     */
    public Context context;

    public YoutubeKindVideoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        if (this.context == null) this.context = context;
        // The index keys both the stored page token and every saved entry's kindId; it defaults to
        // 0 when absent.
        int mIndex = getInputData().getInt("id", 0);
        String aKind = getInputData().getString("unique_id");
        // Without the "is_channel" key the worker takes the channel path.
        boolean isChannel = getInputData().getBoolean("is_channel", true);
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

        try {
            AppTaskHandler taskHandler = ((MyApplication) context).getRepository();
            String youtubeApi = AppHelper.getYoutubeApiKey();
            // An empty region code falls back to "US".
            String locale = AppHelper.getRegionCode(context);
            if (TextUtils.isEmpty(locale)) locale = "US";

            String token = AppHelper.getYoutubeNextPageToken(context, mIndex);

            if (isChannel) {
                Response<?> repository;
                // The stored token is sent only for a load-more run with a non-empty token;
                // otherwise the first page is requested, 50 results at a time.
                if (isLoadMore && !TextUtils.isEmpty(token))
                    repository = YoutubeRestClient.getYoutubeInterface().getChannelVideos(aKind, youtubeApi, locale, token, 50).execute();
                else
                    repository = YoutubeRestClient.getYoutubeInterface().getChannelVideos(aKind, youtubeApi, locale, 50).execute();
                if (repository.isSuccessful()) {
                    Channel resultObj = (Channel) repository.body();
                    if (resultObj != null) {
                        // The token is stored before the details request, so the next load-more
                        // run continues past this page even if the details step later fails.
                        saveNextPageToken(context, resultObj.nextPageToken, mIndex);
                        ArrayList<String> channelIds = new ArrayList<>();
                        List<ChannelItem> channelItems = resultObj.items;
                        if (channelItems != null && !channelItems.isEmpty()) {
                            for (ChannelItem item : channelItems) {
                                ChannelItemId entryId = item.id;
                                if (entryId != null) {
                                    String videoId = entryId.videoId;
                                    if (!TextUtils.isEmpty(videoId)) channelIds.add(videoId);
                                }
                            }
                        }
                        // Search results carry only ids. An empty id list still reaches
                        // fetchVideoDetails, which then falls back to the feed on a first load.
                        fetchVideoDetails(taskHandler, channelIds, mIndex, aKind, true, isLoadMore, youtubeApi);
                    }
                }
            } else {
                boolean isPopular = false;
                int categoryID = 0;

                // A non-channel kind is looked up in the saved settings. The first enabled kind
                // whose kindId equals aKind decides between the chart and the playlist path, sets
                // the category, may replace the locale with its country code, and triggers a
                // category title refresh.
                SubModuleYoutube smi = AppHelper.getYoutubeSettings(context);
                if (smi != null) {
                    List<Kind> kinds = smi.kinds;
                    if (kinds != null && !kinds.isEmpty()) {
                        for (Kind kind : kinds) {
                            String kindId = kind.kindId;
                            if (kind.isEnabled && !TextUtils.isEmpty(kindId) && kindId.equals(aKind)) {
                                isPopular = kind.isMostPopular;
                                categoryID = kind.videoCategoryId;
                                // This is a blocking network call made before the video request;
                                // its errors are swallowed inside updateCategoryTitle.
                                updateCategoryTitle(taskHandler, categoryID, aKind, youtubeApi);
                                String nation = kind.cCode;
                                if (!TextUtils.isEmpty(nation)) locale = nation;
                                break;
                            }
                        }
                    }
                }

                if (isPopular) {
                    // The region list comes from remote config, with a built-in list used when the
                    // key is empty.
                    String json = RemoteConfig.getInstance().getString("youtube_i18n_regions_json");
                    if (TextUtils.isEmpty(json)) json = "{\"items\":[\"AE\",\"AR\",\"AT\",\"AU\",\"AZ\",\"BA\",\"BD\",\"BE\",\"BG\",\"BH\",\"BO\",\"BR\",\"BY\",\"CA\",\"CH\",\"CL\",\"CO\",\"CR\",\"CY\",\"CZ\",\"DE\",\"DK\",\"DO\",\"DZ\",\"EC\",\"EE\",\"EG\",\"ES\",\"FI\",\"FR\",\"GB\",\"GE\",\"GH\",\"GR\",\"GT\",\"HK\",\"HN\",\"HR\",\"HU\",\"ID\",\"IE\",\"IL\",\"IN\",\"IQ\",\"IS\",\"IT\",\"JM\",\"JO\",\"JP\",\"KE\",\"KH\",\"KR\",\"KW\",\"KZ\",\"LA\",\"LB\",\"LI\",\"LK\",\"LT\",\"LU\",\"LV\",\"LY\",\"MA\",\"MD\",\"ME\",\"MK\",\"MT\",\"MX\",\"MY\",\"NG\",\"NI\",\"NL\",\"NO\",\"NP\",\"NZ\",\"OM\",\"PA\",\"PE\",\"PG\",\"PH\",\"PK\",\"PL\",\"PR\",\"PT\",\"PY\",\"QA\",\"RO\",\"RS\",\"RU\",\"SA\",\"SE\",\"SG\",\"SI\",\"SK\",\"SN\",\"SV\",\"TH\",\"TN\",\"TR\",\"TW\",\"TZ\",\"UA\",\"UG\",\"US\",\"UY\",\"VE\",\"VN\",\"YE\",\"ZA\",\"ZW\"]}";
                    // When containsAnyBlockedWord returns false for the locale against that list,
                    // the chart is requested for "US".
                    if (!AppHelper.containsAnyBlockedWord(locale, json)) locale = "US";
                    Response<?> repository;
                    if (isLoadMore && !TextUtils.isEmpty(token))
                        repository = YoutubeRestClient.getYoutubeInterface().getMostPopularVideos(token, locale, categoryID, 50, youtubeApi).execute();
                    else
                        repository = YoutubeRestClient.getYoutubeInterface().getMostPopularVideos(locale, categoryID, 50, youtubeApi).execute();
                    if (repository.isSuccessful()) {
                        Video resultObj = (Video) repository.body();
                        if (resultObj != null) {
                            saveNextPageToken(context, resultObj.nextPageToken, mIndex);
                            // Chart results already carry full details, so they are parsed
                            // directly, with no detail request and no feed fallback.
                            ArrayList<ListEntry> listEntries = parseVideos(mIndex, resultObj);
                            if (!listEntries.isEmpty()) saveVideos(taskHandler, listEntries);
                        }
                    }
                } else {
                    Response<?> repository;
                    if (isLoadMore && !TextUtils.isEmpty(token))
                        repository = YoutubeRestClient.getYoutubeInterface().getPlaylistVideos(aKind, youtubeApi, locale, token, 50).execute();
                    else
                        repository = YoutubeRestClient.getYoutubeInterface().getPlaylistVideos(aKind, youtubeApi, locale, 50).execute();
                    if (repository.isSuccessful()) {
                        Playlist resultObj = (Playlist) repository.body();
                        if (resultObj != null) {
                            saveNextPageToken(context, resultObj.nextPageToken, mIndex);
                            // Playlist items hold the video id in contentDetails; items without
                            // one are skipped.
                            ArrayList<String> videoIds = new ArrayList<>();
                            List<PlaylistItem> resultsItems = resultObj.items;
                            if (resultsItems != null && !resultsItems.isEmpty()) {
                                for (PlaylistItem item : resultsItems) {
                                    PContentDetails contentDetails = item.contentDetails;
                                    if (contentDetails != null) {
                                        String videoId = contentDetails.videoId;
                                        if (!TextUtils.isEmpty(videoId)) videoIds.add(videoId);
                                    }
                                }
                            }
                            fetchVideoDetails(taskHandler, videoIds, mIndex, aKind, false, isLoadMore, youtubeApi);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The flag is cleared both here and after the try, so it is reset however the work
            // ends.
            AppHelper.setYoutubeSearchingAt(context, mIndex, false);
            return Result.failure();
        }
        AppHelper.setYoutubeSearchingAt(context, mIndex, false);
        return Result.success();
    }

    /**
     * Requests details for all ids in one comma-joined call and saves the parsed entries. Every
     * dead end (no ids, a failed response, a null body, or no item that parses) falls back to
     * fetchRssFeed, but only when isLoadMore is false, so a load-more page never adds feed
     * entries. Network and feed errors propagate to doWork, which reports failure.
     */
    public final void fetchVideoDetails(AppTaskHandler taskHandler,
                                        ArrayList<String> videoIds, int mIndex,
                                        String aKind, boolean isChannel,
                                        boolean isLoadMore, String youtubeApi)
            throws IOException {
        if (!videoIds.isEmpty()) {
            String uniqueIds = TextUtils.join(",", videoIds);
            Response<?> repositoryDetails = YoutubeRestClient.getYoutubeInterface().getVideoDetails(uniqueIds, youtubeApi).execute();
            if (repositoryDetails.isSuccessful()) {
                Video resultValues = (Video) repositoryDetails.body();
                if (resultValues != null) {
                    ArrayList<ListEntry> listEntries = parseVideos(mIndex, resultValues);
                    if (!listEntries.isEmpty()) {
                        saveVideos(taskHandler, listEntries);
                    } else if (!isLoadMore) {
                        fetchRssFeed(taskHandler, mIndex, aKind, isChannel);
                    }
                } else if (!isLoadMore) {
                    fetchRssFeed(taskHandler, mIndex, aKind, isChannel);
                }
            } else if (!isLoadMore) {
                fetchRssFeed(taskHandler, mIndex, aKind, isChannel);
            }
        } else if (!isLoadMore) {
            fetchRssFeed(taskHandler, mIndex, aKind, isChannel);
        }
    }

    /**
     * Sets the saved kind's title to the name of its video category. Only positive category ids
     * are looked up, and the first response item supplies the title. Nothing is written when that
     * title is empty or no stored row matches aKind. Any exception, including one from an empty
     * item list, is swallowed so that doWork still fetches the videos.
     */
    public static void updateCategoryTitle(AppTaskHandler taskHandler, int categoryID, String aKind, String youtubeApi) {
        if (categoryID > 0) {
            try {
                String language = AppHelper.getDeviceLanguage();
                Response<?> repositoryResponse = YoutubeRestClient.getYoutubeInterface().getVideoCategoriesDetails(String.valueOf(categoryID), language, youtubeApi).execute();
                if (repositoryResponse.isSuccessful()) {
                    YoutubeKind repository = (YoutubeKind) repositoryResponse.body();
                    if (repository != null) {
                        KindItem item = repository.items.get(0);
                        if (item != null) {
                            ArrayList<youtube.YoutubeKind> saveItems = new ArrayList<>();
                            String title = "";
                            KindSnippet snippet = item.snippet;
                            if (snippet != null) title = snippet.title;
                            youtube.YoutubeKind savedRow = (youtube.YoutubeKind) DBUtil.performBlocking(
                                    ((AppDatabase) taskHandler.target).mavModuleDao().database, true, false, new TextQuery(aKind, 9));
                            if (savedRow != null && !TextUtils.isEmpty(title)) {
                                // Unlike saveKindDetails, the stored row itself is changed and
                                // written back.
                                savedRow.title = title;
                                saveItems.add(savedRow);
                            }
                            if (!saveItems.isEmpty()) {
                                MavModuleDao dao = ((AppDatabase) taskHandler.target).mavModuleDao();
                                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, saveItems, 0));
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Splits the entries into new and existing rows by a lookup on kindId and videoId, then writes
     * each group in one blocking call. An existing row keeps its id, kindId, videoId and duration,
     * and every other field comes from the fresh entry. Because feed entries never set a duration,
     * a feed refresh cannot blank a duration read earlier from the API.
     */
    public static void saveVideos(final AppTaskHandler taskHandler, final ArrayList<ListEntry> listEntries) {
        final AppDatabase db = (AppDatabase) taskHandler.target;
        if (!listEntries.isEmpty()) {
            ArrayList<ListEntry> newEntries = new ArrayList<>();
            ArrayList<ListEntry> updateEntries = new ArrayList<>();
            for (ListEntry entry : listEntries) {
                int savedVideos;
                try {
                    int kindId = entry.kindId;
                    String value = entry.videoId;
                    // The lookup result is cast to Integer and used as a count; any value above
                    // zero takes the update path.
                    savedVideos = (Integer) DBUtil.performBlocking(
                            db.youtubeVideoDao().database, true, false, new EntryLookupQuery(kindId, 5, value));
                } catch (Exception ignored) {
                    // an unreadable count stores the entry as new
                    savedVideos = 0;
                }
                if (savedVideos > 0) {
                    int kindId = entry.kindId;
                    String value = entry.videoId;
                    // A second lookup fetches the stored row so its keys and duration can be
                    // copied.
                    ListEntry oldEntry = (ListEntry) DBUtil.performBlocking(
                            db.youtubeVideoDao().database, true, false, new EntryLookupQuery(kindId, 4, value));
                    ListEntry newEntry = new ListEntry();
                    newEntry.id = oldEntry.id;
                    newEntry.kindId = oldEntry.kindId;
                    newEntry.videoId = oldEntry.videoId;
                    newEntry.title = entry.title;
                    newEntry.channelTitle = entry.channelTitle;
                    newEntry.channelId = entry.channelId;
                    newEntry.isLive = entry.isLive;
                    newEntry.publishedAt = entry.publishedAt;
                    newEntry.timestamp = entry.timestamp;
                    newEntry.duration = oldEntry.duration;
                    newEntry.viewCount = entry.viewCount;
                    newEntry.thumbnailUrl = entry.thumbnailUrl;
                    updateEntries.add(newEntry);
                } else {
                    newEntries.add(entry);
                }
            }
            // batch mode 0 inserts the new rows, mode 1 updates the existing ones
            if (!newEntries.isEmpty()) {
                YoutubeVideoDao dao = db.youtubeVideoDao();
                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, newEntries, 0));
            }
            if (!updateEntries.isEmpty()) {
                YoutubeVideoDao dao = db.youtubeVideoDao();
                DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, updateEntries, 1));
            }
        }
    }

    /**
     * Reads the public channel or playlist feed for the kind and saves its entries under the given
     * index. The URL templates come from remote config, with built-in defaults, and the kind id
     * fills the %s. An item that throws while being parsed is skipped, and nothing is saved when
     * no entry parses. Connection and parse errors are thrown to the caller.
     */
    public final void fetchRssFeed(AppTaskHandler taskHandler, int index, String kind, boolean isChannel)
            throws IOException {
        String channel, playlist, template;
        channel = RemoteConfig.getInstance().getString("youtube_channel_rss_url");
        if (TextUtils.isEmpty(channel)) channel = "https://www.youtube.com/feeds/videos.xml?channel_id=%s";
        playlist = RemoteConfig.getInstance().getString("youtube_playlist_rss_url");
        if (TextUtils.isEmpty(playlist)) playlist = "https://www.youtube.com/feeds/videos.xml?playlist_id=%s";
        template = isChannel ? channel : playlist;
        String url = String.format(template, kind);
        Connection request = Jsoup.connect(url);
        Connection requestConfig = request;
        // Redirects are followed, the content type is not checked, and the request times out after
        // 30 seconds (30000 ms).
        requestConfig.followRedirects(true);
        request.userAgent(AppHelper.getUserAgent(this.context));
        requestConfig.ignoreContentType(true);
        request.timeout((int) TimeUnit.SECONDS.toMillis(30L));
        // The XML parser keeps namespaced tags such as yt:videoId intact, and the prefixed
        // selectors below such as "yt|videoId" match them.
        Document feedNode = request.parser(Parser.xmlParser()).get();

        ArrayList<ListEntry> listEntries = new ArrayList<>();
        // Item forms are tried in order: RSS channel items, Atom feed entries, RDF items, then
        // feed items. The first non-empty match is used.
        Elements itemElements = feedNode.select("channel").select("item");
        // only Atom entries are read with the non-RSS rules
        boolean isRssItem = true;
        if (itemElements.isEmpty()) {
            itemElements = feedNode.select("feed").select("entry");
            if (itemElements.isEmpty()) {
                itemElements = feedNode.select("rdf|rdf").select("item");
                if (itemElements.isEmpty()) itemElements = feedNode.select("feed").select("item");
            } else {
                isRssItem = false;
            }
        }
        DecimalFormat format = new DecimalFormat("#,###,###,###,###");
        for (int i = 0; i < itemElements.size(); i++) {
            try {
                Element element = itemElements.get(i);
                // The video id comes from yt:videoId, else from the id element with "yt:video:"
                // removed, else from the cleaned link. For example, an id of "yt:video:abc" yields
                // "abc".
                String videoId = "";
                Element videoIdNode = element.selectFirst("yt|videoId");
                if (videoIdNode != null) videoId = videoIdNode.text();
                if (TextUtils.isEmpty(videoId)) {
                    Element idNode = element.selectFirst("id");
                    if (idNode != null) videoId = idNode.text();
                    videoId = videoId.replace("yt:video:", "");
                }
                if (TextUtils.isEmpty(videoId)) {
                    String link = ParserUtils.clean(FeedParser.getLink(element, isRssItem));
                    if (!TextUtils.isEmpty(link)) videoId = link;
                }
                String channelText = FeedParser.getChildText(element, "title");
                String channelTitle = FeedParser.getAuthor(element, isRssItem);
                String pubDate = FeedParser.getPubDate(element);
                long pubTimestamp = 0L;
                if (!TextUtils.isEmpty(pubDate)) pubTimestamp = DateFormatter.parseDate(pubDate, false);
                // A date that is empty or parses to 0 is replaced by the current time, so every
                // entry gets a timestamp.
                if (pubTimestamp == 0L) pubTimestamp = DateFormatter.currentTime();
                String thumbnailUrl = "";
                Element thumbElement = element.selectFirst("media|thumbnail");
                if (thumbElement != null) thumbnailUrl = thumbElement.attr("url");
                // Without a media thumbnail, a URL is built from the video id; none is built when
                // the id is empty.
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    if (!TextUtils.isEmpty(videoId))
                        thumbnailUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                }

                String viewCount = "";
                Element statisticsNode = element.selectFirst("media|statistics");
                if (statisticsNode != null) {
                    String views = statisticsNode.attr("views");
                    // The raw views attribute is kept if formatting throws.
                    viewCount = views;
                    try {
                        viewCount = AppHelper.formatCount(format, views);
                    } catch (Exception ignored) {
                    }
                }

                ListEntry entry = new ListEntry();
                // kindId holds the worker index rather than the YouTube kind id, so saveVideos
                // matches rows by index and videoId.
                entry.kindId = index;
                entry.videoId = videoId;
                entry.title = channelText;
                entry.channelTitle = channelTitle;
                entry.publishedAt = pubDate;
                entry.timestamp = pubTimestamp;
                entry.viewCount = viewCount;
                entry.thumbnailUrl = thumbnailUrl;
                listEntries.add(entry);
            } catch (Exception ignored) {
            }
        }

        if (!listEntries.isEmpty()) {
            saveVideos(taskHandler, listEntries);
        }
    }

    /**
     * Converts an API video list into entries tagged with the given index. An item that throws,
     * such as one without a snippet, is skipped, so the result may be shorter than the input or
     * empty. A null or empty item list returns an empty list.
     */
    public static ArrayList<ListEntry> parseVideos(int id, Video resultValues) {
        ArrayList<ListEntry> parsedItems = new ArrayList<>();
        String duration;
        String viewCount;
        String uniqueId;
        String u;
        String title;
        String publishedAt;
        long pubTimestamp;
        int isLive;
        String channelId;
        DecimalFormat format = new DecimalFormat("#,###,###,###,###");
        List<Item> items = resultValues.items;
        if (items != null && !items.isEmpty()) {
            for (Item item : items) {
                try {
                    // The per-item fields are reset at the start of each pass so that values from
                    // the previous item never carry over.
                    duration = viewCount = uniqueId = "";
                    u = "";
                    Snippet snippet = item.snippet;
                    title = snippet.title;
                    publishedAt = snippet.publishedAt;
                    pubTimestamp = DateFormatter.parseDate(publishedAt, true);
                    String liveType = snippet.liveBroadcastContent;
                    isLive = 0;
                    if (!TextUtils.isEmpty(liveType) && liveType.equalsIgnoreCase("live")) isLive = 1;
                    channelId = "";
                    // The channel title is kept only when the channel id is non-empty; otherwise
                    // both stay empty.
                    if (!TextUtils.isEmpty(item.snippet.channelId)) {
                        u = snippet.channelTitle;
                        channelId = snippet.channelId;
                    }
                    ContentDetails contentDetails = item.contentDetails;
                    if (contentDetails != null) {
                        String itemDuration = contentDetails.duration;
                        itemDuration = DateFormatter.formatDuration(itemDuration);
                        if (!TextUtils.isEmpty(itemDuration)) {
                            // When the first part of the duration starts with "0", one character
                            // is dropped from the whole string, so "05:30" becomes "5:30".
                            String[] time = TextUtils.split(itemDuration, "\\:");
                            if (time != null && time.length > 0) {
                                if (time[0].startsWith("0")) itemDuration = itemDuration.substring(1);
                            }
                        }
                        duration = itemDuration;
                    }
                    // Live items show "LIVE" in place of any duration.
                    if (isLive == 1) duration = "LIVE";
                    Statistics statistics = item.statistics;
                    if (statistics != null) {
                        viewCount = statistics.viewCount;
                        if (!TextUtils.isEmpty(viewCount)) {
                            try {
                                viewCount = AppHelper.formatCount(format, viewCount);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    uniqueId = item.id;
                    Thumbnails thumbnails = snippet.thumbnails;
                    String url = "";
                    // Thumbnail preference is maxres, then standard, then high; when none is
                    // present the URL stays empty.
                    if (thumbnails != null) {
                        Maxres maxres = thumbnails.maxres;
                        if (maxres != null) {
                            url = maxres.url;
                        } else {
                            Standard standard = thumbnails.standard;
                            if (standard != null) {
                                url = standard.url;
                            } else {
                                High high = thumbnails.high;
                                if (high != null) {
                                    url = high.url;
                                }
                            }
                        }
                    }
                    ListEntry entry = new ListEntry();
                    entry.kindId = id;
                    entry.videoId = uniqueId;
                    entry.title = title;
                    entry.channelTitle = u;
                    entry.channelId = channelId;
                    entry.publishedAt = publishedAt;
                    entry.timestamp = pubTimestamp;
                    entry.isLive = isLive;
                    entry.duration = duration;
                    entry.viewCount = viewCount;
                    entry.thumbnailUrl = url;
                    parsedItems.add(entry);
                } catch (Exception ignored) {
                }
            }
        }
        return parsedItems;
    }

    /**
     * Stores the next page token for the index, writing only when it differs, ignoring case, from
     * the stored one. An empty token stores "", which makes the next load-more run request the
     * first page again.
     */
    public static void saveNextPageToken(Context context, String token, int index) {
        String nToken = AppHelper.getYoutubeNextPageToken(context, index);
        if (!TextUtils.isEmpty(token)) {
            if (!nToken.equalsIgnoreCase(token)) {
                AppHelper.setYoutubeNextPageTokenAt(context, token, index);
            }
        } else {
            AppHelper.setYoutubeNextPageTokenAt(context, "", index);
        }
    }
}
