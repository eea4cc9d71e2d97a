package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

/**
 * Filled only by video lookups. publishedAt stays the raw timestamp string.
 */
public class Snippet {
    @b_2("channelId")
    public String channelId;
    @b_2("channelTitle")
    public String channelTitle;
    @b_2("liveBroadcastContent")
    public String liveBroadcastContent;
    @b_2("publishedAt")
    public String publishedAt;
    @b_2("thumbnails")
    public Thumbnails thumbnails;
    @b_2("title")
    public String title;

}
