package com.prisalia.app.api.youtube.model.search;

import S6.b_2;

/**
 * One search hit. Only id/videoId is requested from search.
 */
public class SearchItem {
    @b_2("id")
    public SearchItemId id;

}
