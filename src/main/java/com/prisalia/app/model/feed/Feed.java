/*
 * Gson model of one feed source: a name and url, boolean flags read from the is-prefixed keys, an
 * optional web value, a googleBlogId, an orderBy string and a maxResults count. Absent booleans
 * read as false and an absent maxResults as 0, so callers cannot tell a missing key from an
 * explicit false or zero.
 */
package com.prisalia.app.model.feed;

import com.google.gson.annotations.SerializedName;

public class Feed {

    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;

    @SerializedName("isFetch")
    public boolean isFetch;

    @SerializedName("isJson")
    public boolean isJson;

    @SerializedName("isHidden")
    public boolean isHidden;

    @SerializedName("isSearch")
    public boolean isSearch;

    @SerializedName("isNotify")
    public boolean isNotify;

    @SerializedName("isShowInHome")
    public boolean isShowInHome;

    @SerializedName("isOpenInBrowser")
    public boolean isOpenInBrowser;

    @SerializedName("isVisitWeb")
    public boolean isVisitWeb;

    @SerializedName("web")
    public String web;

    @SerializedName("googleBlogId")
    public String googleBlogId;

    @SerializedName("orderBy")
    public String orderBy;

    @SerializedName("maxResults")
    public int maxResults;

}
