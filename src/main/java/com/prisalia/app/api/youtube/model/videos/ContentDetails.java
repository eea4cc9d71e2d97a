package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

public class ContentDetails {
    /**
     * Duration as the API returns it, a string such as PT4M13S.
     */
    @b_2("duration")
    public String duration;

}
