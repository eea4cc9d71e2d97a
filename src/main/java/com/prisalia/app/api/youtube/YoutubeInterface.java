package com.prisalia.app.api.youtube;

import com.prisalia.app.api.youtube.model.kind.YoutubeKind;
import com.prisalia.app.api.youtube.model.playlistitems.Playlist;
import com.prisalia.app.api.youtube.model.search.YoutubeSearch;
import com.prisalia.app.api.youtube.model.search.channel.Channel;
import com.prisalia.app.api.youtube.model.videos.Video;

import ta.d_2;

import va.f_2;
import va.t_2;

/**
 * Paths are relative to the base URL set in YoutubeRestClient. Each fields filter limits the
 * reply, so any model field not listed there stays null.
 */
public interface YoutubeInterface {
    /**
     * The value in type is sent as q, the search text. Without a token this fetches the first
     * page.
     */
    @f_2("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    d_2<YoutubeSearch> getSearchedVideos(@t_2("q") String type, @t_2("key") String key,@t_2("regionCode") String region, @t_2("maxResults") int maxResults);
    /**
     * Pass the previous page's nextPageToken here to fetch the following page.
     */
    @f_2("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    d_2<YoutubeSearch> getSearchedVideos(@t_2("q") String type, @t_2("key") String key,@t_2("regionCode") String region, @t_2("pageToken") String token, @t_2("maxResults") int maxResults);
    /**
     * No nextPageToken is requested, so Video.nextPageToken stays null. Thumbnails carry only url,
     * so height and width stay null.
     */
    @f_2("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,liveBroadcastContent,thumbnails(maxres/url,standard/url,high/url)),contentDetails/duration,statistics/viewCount)&part=snippet,contentDetails,statistics")
    d_2<Video> getVideoDetails(@t_2("id") String id, @t_2("key") String key);

    @f_2("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    d_2<Playlist> getPlaylistVideos(@t_2("playlistId") String id, @t_2("key") String key,@t_2("regionCode") String region, @t_2("maxResults") int maxResults);

    @f_2("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    d_2<Playlist> getPlaylistVideos(@t_2("playlistId") String id, @t_2("key") String key,@t_2("regionCode") String region, @t_2("pageToken") String token, @t_2("maxResults") int maxResults);

    /**
     * The value in regionCode is sent as hl, which picks the language of the localized titles.
     */
    @f_2("channels?fields=items(id,kind,snippet(title,localized/title))&part=snippet")
    d_2<YoutubeKind> getChannelDetails(@t_2("id") String type, @t_2("hl") String regionCode, @t_2("key") String key);

    /**
     * order=date lists the channel's newest uploads first.
     */
    @f_2("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    d_2<Channel> getChannelVideos(@t_2("channelId") String channelId, @t_2("key") String key,@t_2("regionCode") String region, @t_2("maxResults") int maxResults);
    @f_2("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    d_2<Channel> getChannelVideos(@t_2("channelId") String channelId,  @t_2("key") String key,@t_2("regionCode") String region, @t_2("pageToken") String token, @t_2("maxResults") int maxResults);

    @f_2("videoCategories?fields=items(id,kind,snippet/title)&part=snippet")
    d_2<YoutubeKind> getVideoCategoriesDetails(@t_2("id") String type, @t_2("hl") String regionCode, @t_2("key") String key);

    @f_2("playlists?fields=items(id,kind,snippet(title,localized/title))&part=snippet")
    d_2<YoutubeKind> getPlaylistDetails(@t_2("id") String id, @t_2("hl") String regionCode, @t_2("key") String key);

    /**
     * category is sent as videoCategoryId. region picks the country whose chart is returned.
     */
    @f_2("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,liveBroadcastContent,thumbnails(maxres/url,standard/url,high/url)),contentDetails/duration,statistics/viewCount),nextPageToken&part=snippet,contentDetails,statistics&chart=mostPopular")
    d_2<Video> getMostPopularVideos(@t_2("regionCode") String region, @t_2("videoCategoryId") int category, @t_2("maxResults") int maxResults, @t_2("key") String key);

    @f_2("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,liveBroadcastContent,thumbnails(maxres/url,standard/url,high/url)),contentDetails/duration,statistics/viewCount),nextPageToken&part=snippet,contentDetails,statistics&chart=mostPopular")
    d_2<Video> getMostPopularVideos(@t_2("pageToken") String token, @t_2("regionCode") String region, @t_2("videoCategoryId") int category, @t_2("maxResults") int maxResults, @t_2("key") String key);
}
