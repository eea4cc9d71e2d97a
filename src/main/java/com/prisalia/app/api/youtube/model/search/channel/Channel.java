/*
 * One page of a channel's newest videos from search. nextPageToken feeds the next request.
 */
package com.prisalia.app.api.youtube.model.search.channel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Channel {
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("items")
    public List<ChannelItem> items = null;
}
