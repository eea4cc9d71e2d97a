package com.prisalia.app.api.youtube.model.kind;

import S6.b_2;

/**
 * Filled by channel, category and playlist lookups. snippet holds the title.
 */
public class KindItem {
    @b_2("id")
    public String id;
    @b_2("kind")
    public String kind;
    @b_2("snippet")
    public KindSnippet snippet;

}
