package com.prisalia.app.api.youtube.model.search.channel;

import S6.b_2;

import java.util.List;

/**
 * Search results for one channel's uploads, newest first because of order=date.
 */
public class Channel {
    @b_2("nextPageToken")
    public String nextPageToken;
    @b_2("items")
    public List<ChannelItem> items = null;
}
