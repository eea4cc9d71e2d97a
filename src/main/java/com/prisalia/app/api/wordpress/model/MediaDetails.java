package com.prisalia.app.api.wordpress.model;

import S6.b_2;

/**
 * sizes may be null, and so may any size entry inside it.
 */
public class MediaDetails {

    @b_2("width")
    public Integer width;

    @b_2("height")
    public Integer height;

    @b_2("file")
    public String file;

    @b_2("sizes")
    public Sizes sizes;
}
