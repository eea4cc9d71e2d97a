/*
 * One channel search hit, mirroring SearchItem with its own id type.
 */
package com.prisalia.app.api.youtube.model.search.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelItem {
    @SerializedName("id")
    public ChannelItemId id;

}
