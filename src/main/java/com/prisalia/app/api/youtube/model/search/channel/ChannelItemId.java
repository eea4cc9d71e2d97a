package com.prisalia.app.api.youtube.model.search.channel;

import S6.b_2;

/**
 * Video id of a channel upload. Pass it to getVideoDetails for details.
 */
public class ChannelItemId {
    @b_2("videoId")
    public String videoId;

}
