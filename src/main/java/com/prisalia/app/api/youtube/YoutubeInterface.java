/*
 * Declares the Retrofit endpoints for the YouTube Data API. Each path is resolved against the
 * client's base URL and returns an unexecuted Call whose JSON body Gson maps onto the model
 * classes. Fixed parameters such as part, type, order and fields sit in each annotation, and the
 * fields filter trims the response to the members the models read. Paged lists come in pairs:
 * fetch the first page without a token, then pass the nextPageToken from the previous response to
 * the overload that takes pageToken.
 */
package com.prisalia.app.api.youtube;

import com.prisalia.app.api.youtube.model.kind.YoutubeKind;
import com.prisalia.app.api.youtube.model.playlistitems.Playlist;
import com.prisalia.app.api.youtube.model.search.YoutubeSearch;
import com.prisalia.app.api.youtube.model.search.channel.Channel;
import com.prisalia.app.api.youtube.model.videos.Video;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeInterface {
    /**
     * The argument named type is sent as the q search text. Only video ids and the next-page token
     * come back.
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    Call<YoutubeSearch> getSearchedVideos(@Query("q") String type, @Query("key") String key,@Query("regionCode") String region, @Query("maxResults") int maxResults);
    /**
     * Same search with a pageToken. Retrofit leaves out a query parameter whose value is null, so
     * a null token asks for the first page.
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    Call<YoutubeSearch> getSearchedVideos(@Query("q") String type, @Query("key") String key,@Query("regionCode") String region, @Query("pageToken") String token, @Query("maxResults") int maxResults);
    /**
     * Fetches full details for the given id. Its fields filter has no nextPageToken, so the
     * returned Video never carries one.
     */
    @GET("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,liveBroadcastContent,thumbnails(maxres/url,standard/url,high/url)),contentDetails/duration,statistics/viewCount)&part=snippet,contentDetails,statistics")
    Call<Video> getVideoDetails(@Query("id") String id, @Query("key") String key);

    /**
     * Reads the video ids of a playlist. Each item holds only contentDetails.videoId, plus the
     * paging token.
     */
    @GET("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    Call<Playlist> getPlaylistVideos(@Query("playlistId") String id, @Query("key") String key,@Query("regionCode") String region, @Query("maxResults") int maxResults);

    @GET("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    Call<Playlist> getPlaylistVideos(@Query("playlistId") String id, @Query("key") String key,@Query("regionCode") String region, @Query("pageToken") String token, @Query("maxResults") int maxResults);

    /**
     * Looks up a channel's title. id takes the channel id, and hl carries whatever is passed as
     * regionCode.
     */
    @GET("channels?fields=items(id,kind,snippet(title,localized/title))&part=snippet")
    Call<YoutubeKind> getChannelDetails(@Query("id") String type, @Query("hl") String regionCode, @Query("key") String key);

    /**
     * Lists a channel's videos through search with order=date, so results run newest first.
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    Call<Channel> getChannelVideos(@Query("channelId") String channelId, @Query("key") String key,@Query("regionCode") String region, @Query("maxResults") int maxResults);
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    Call<Channel> getChannelVideos(@Query("channelId") String channelId,  @Query("key") String key,@Query("regionCode") String region, @Query("pageToken") String token, @Query("maxResults") int maxResults);

    /**
     * Same lookup shape as getChannelDetails, but for video category ids, and it returns only
     * snippet.title.
     */
    @GET("videoCategories?fields=items(id,kind,snippet/title)&part=snippet")
    Call<YoutubeKind> getVideoCategoriesDetails(@Query("id") String type, @Query("hl") String regionCode, @Query("key") String key);

    @GET("playlists?fields=items(id,kind,snippet(title,localized/title))&part=snippet")
    Call<YoutubeKind> getPlaylistDetails(@Query("id") String id, @Query("hl") String regionCode, @Query("key") String key);

    /**
     * Most-popular chart for a region and category. Unlike getVideoDetails, its fields filter also
     * asks for nextPageToken so the chart can be paged.
     */
    @GET("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,liveBroadcastContent,thumbnails(maxres/url,standard/url,high/url)),contentDetails/duration,statistics/viewCount),nextPageToken&part=snippet,contentDetails,statistics&chart=mostPopular")
    Call<Video> getMostPopularVideos(@Query("regionCode") String region, @Query("videoCategoryId") int category, @Query("maxResults") int maxResults, @Query("key") String key);

    /**
     * Next-page variant. In this signature the pageToken comes first and key comes last, unlike
     * the other overloads.
     */
    @GET("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,liveBroadcastContent,thumbnails(maxres/url,standard/url,high/url)),contentDetails/duration,statistics/viewCount),nextPageToken&part=snippet,contentDetails,statistics&chart=mostPopular")
    Call<Video> getMostPopularVideos(@Query("pageToken") String token, @Query("regionCode") String region, @Query("videoCategoryId") int category, @Query("maxResults") int maxResults, @Query("key") String key);
}
