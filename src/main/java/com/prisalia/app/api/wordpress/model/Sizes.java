package com.prisalia.app.api.wordpress.model;

import S6.b_2;

/**
 * Each size has its own class, and all of them declare the same five fields.
 */
public class Sizes {

    @b_2("medium")
    public Medium medium;

    @b_2("medium_large")
    public MediumLarge mediumLarge;

    @b_2("large")
    public Large large;

    @b_2("full")
    public Full full;

    @b_2("medium-thumb")
    public MediumThumb mediumThumb;

    @b_2("post-thumbnail")
    public PostThumbnail postThumbnail;

}
