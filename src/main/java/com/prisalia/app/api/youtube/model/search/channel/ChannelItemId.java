/*
 * Holds the video id of one result in a channel's listing.
 */
package com.prisalia.app.api.youtube.model.search.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelItemId {
    @SerializedName("videoId")
    public String videoId;

}
