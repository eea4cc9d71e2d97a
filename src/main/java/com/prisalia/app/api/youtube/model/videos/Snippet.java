/*
 * Video metadata from the snippet object. publishedAt stays an unparsed timestamp string, and
 * liveBroadcastContent keeps the API's raw value, such as none or live, for callers to interpret.
 */
package com.prisalia.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

public class Snippet {
    @SerializedName("channelId")
    public String channelId;
    @SerializedName("channelTitle")
    public String channelTitle;
    @SerializedName("liveBroadcastContent")
    public String liveBroadcastContent;
    @SerializedName("publishedAt")
    public String publishedAt;
    @SerializedName("thumbnails")
    public Thumbnails thumbnails;
    @SerializedName("title")
    public String title;

}
