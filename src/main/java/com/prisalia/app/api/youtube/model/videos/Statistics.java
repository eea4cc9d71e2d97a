package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

public class Statistics {
    /**
     * viewCount arrives as a string, so parse it before doing arithmetic.
     */
    @b_2("viewCount")
    public String viewCount;

}
