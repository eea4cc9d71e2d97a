package com.prisalia.app.api.youtube.model.playlistitems;

import S6.b_2;

import java.util.List;

public class Playlist {
    /**
     * Null on the last page, when no further page exists.
     */
    @b_2("nextPageToken")
    public String nextPageToken;
    @b_2("items")
    public List<PlaylistItem> items = null;
}
