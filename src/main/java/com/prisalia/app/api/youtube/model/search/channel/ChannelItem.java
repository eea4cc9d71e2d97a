package com.prisalia.app.api.youtube.model.search.channel;

import S6.b_2;

/**
 * One upload found by the channel search. Only id/videoId is filled.
 */
public class ChannelItem {
    @b_2("id")
    public ChannelItemId id;

}
