/*
 * Gson model with an enable flag, two counts and a BruteFeed list; absent counts read as 0 and the
 * flag as false.
 */
package com.prisalia.app.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BruteForce {

    @SerializedName("isEnabled")
    public boolean isEnabled;

    @SerializedName("numFetchAtOnce")
    public int numFetchAtOnce;

    @SerializedName("numEntries")
    public int numEntries;

    @SerializedName("bruteFeeds")
    public List<BruteFeed> bruteFeeds = null;

}
