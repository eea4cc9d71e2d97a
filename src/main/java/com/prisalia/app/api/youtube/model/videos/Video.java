/*
 * Response for video details and most-popular charts. nextPageToken only arrives from the chart
 * requests.
 */
package com.prisalia.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("items")
    public List<Item> items = null;
}
