package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

public class High {
    /**
     * height and width are not in the requested fields, so they stay null.
     */
    @b_2("height")
    public Integer height;
    @b_2("url")
    public String url;
    @b_2("width")
    public Integer width;

}
