package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

import java.util.List;

public class Video {
    /**
     * Null after getVideoDetails, which does not request it. The most-popular calls set it.
     */
    @b_2("nextPageToken")
    public String nextPageToken;
    @b_2("items")
    public List<Item> items = null;
}
