package com.prisalia.app.api.youtube.model.search;

import S6.b_2;

/**
 * Id of a matched video. The search is restricted to type=video.
 */
public class SearchItemId {
    @b_2("videoId")
    public String videoId;

}
