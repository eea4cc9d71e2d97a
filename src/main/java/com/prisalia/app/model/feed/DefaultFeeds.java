/*
 * Gson root model: a version string plus the defaultsFeeds list, which is stored in
 * defaultFeedList.
 */
package com.prisalia.app.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultFeeds {

    @SerializedName("version")
    public String version;

    @SerializedName("defaultsFeeds")
    public List<DefaultsFeed> defaultFeedList = null;


}
