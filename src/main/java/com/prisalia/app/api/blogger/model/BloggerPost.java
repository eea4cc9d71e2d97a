/*
 * Gson model of one page of Blogger posts: the listed items plus the token for fetching the next
 * page.
 */
package com.prisalia.app.api.blogger.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BloggerPost {
    @SerializedName(value="kind")
    public String kind;

    @SerializedName(value="etag")
    public String etag;

    @SerializedName(value="nextPageToken")
    public String nextPageToken;

    /**
     * Stays null, not empty, when the response has no "items" key.
     */
    @SerializedName(value="items")
    public List<Item> items = null;
}
