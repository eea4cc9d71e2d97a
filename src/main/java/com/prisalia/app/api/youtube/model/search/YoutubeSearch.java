/*
 * One page of search results. Pass nextPageToken to the token overload for the next page.
 */
package com.prisalia.app.api.youtube.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeSearch {
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("items")
    public List<SearchItem> items = null;
}
