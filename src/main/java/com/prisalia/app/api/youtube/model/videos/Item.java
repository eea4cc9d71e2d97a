package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

/**
 * One video. statistics holds only viewCount and contentDetails holds only duration.
 */
public class Item {
    @b_2("contentDetails")
    public ContentDetails contentDetails;
    @b_2("id")
    public String id;
    @b_2("snippet")
    public Snippet snippet;
    @b_2("statistics")
    public Statistics statistics;

}
