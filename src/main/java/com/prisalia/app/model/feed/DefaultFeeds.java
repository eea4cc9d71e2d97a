package com.prisalia.app.model.feed;

import S6.b_2;

import java.util.List;

public class DefaultFeeds {

    @b_2("version")
    public String version;

    /**
     * The annotation string "defaultsFeeds" differs from the field name, and renaming the field
     * leaves the string unchanged.
     */
    @b_2("defaultsFeeds")
    public List<DefaultsFeed> defaultFeedList = null;


}
