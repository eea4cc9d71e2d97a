package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

/**
 * height and width are never requested. Only url is filled.
 */
public class Standard {
    @b_2("height")
    public Integer height;
    @b_2("url")
    public String url;
    @b_2("width")
    public Integer width;

}
