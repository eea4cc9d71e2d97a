package com.prisalia.app.api.blogger.model;

import S6.b_2;

import java.util.List;

/**
 * items starts as null rather than an empty list, so check it before iterating.
 */
public class BloggerPost {
    @b_2(value="kind")
    public String kind;

    @b_2(value="etag")
    public String etag;

    @b_2(value="nextPageToken")
    public String nextPageToken;

    @b_2(value="items")
    public List<Item> items = null;
}
