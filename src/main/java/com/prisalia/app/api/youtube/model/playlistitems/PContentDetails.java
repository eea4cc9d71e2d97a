package com.prisalia.app.api.youtube.model.playlistitems;

import S6.b_2;

/**
 * Holds the video id of one playlist entry.
 */
public class PContentDetails {
    @b_2("videoId")
    public String videoId;

}
