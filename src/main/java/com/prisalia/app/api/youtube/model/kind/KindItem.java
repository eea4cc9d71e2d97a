/*
 * Holds one channel, category or playlist entry from the lookups that return YoutubeKind.
 */
package com.prisalia.app.api.youtube.model.kind;

import com.google.gson.annotations.SerializedName;

public class KindItem {
    @SerializedName("id")
    public String id;
    @SerializedName("kind")
    public String kind;
    @SerializedName("snippet")
    public KindSnippet snippet;

}
