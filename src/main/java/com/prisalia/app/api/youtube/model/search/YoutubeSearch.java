package com.prisalia.app.api.youtube.model.search;

import S6.b_2;

import java.util.List;

public class YoutubeSearch {
    /**
     * Pass this back as pageToken to fetch the next search page. It is null at the end.
     */
    @b_2("nextPageToken")
    public String nextPageToken;
    @b_2("items")
    public List<SearchItem> items = null;
}
