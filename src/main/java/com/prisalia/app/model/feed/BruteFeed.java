/*
 * Gson model for one element of BruteForce.bruteFeeds: a url, a cssQuery, and remove, urlProtocol
 * and urlRemove values, each null when absent.
 */
package com.prisalia.app.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BruteFeed {

    @SerializedName("remove")
    public String remove;

    @SerializedName("cssQuery")
    public String cssQuery;

    @SerializedName("urlProtocol")
    public String urlProtocol;

    @SerializedName("urlRemove")
    public ArrayList<String> urlRemove = null;


    @SerializedName("url")
    public String url;

}
