package com.prisalia.app.api.youtube.model.playlistitems;

import S6.b_2;

/**
 * One playlist entry. Only contentDetails is requested, so nothing else is filled.
 */
public class PlaylistItem {
    @b_2("contentDetails")
    public PContentDetails contentDetails;
}
