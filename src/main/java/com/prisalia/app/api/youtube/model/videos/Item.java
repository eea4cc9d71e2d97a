/*
 * One video from the details or most-popular requests. Its id, snippet, duration and view count
 * arrive as separate nested objects.
 */
package com.prisalia.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

public class Item {
    @SerializedName("contentDetails")
    public ContentDetails contentDetails;
    @SerializedName("id")
    public String id;
    @SerializedName("snippet")
    public Snippet snippet;
    @SerializedName("statistics")
    public Statistics statistics;

}
