package com.prisalia.app.model.feed;

import S6.b_2;

import java.util.List;

/**
 * isEnabled starts false and both counts start at 0. bruteFeeds starts null.
 */
public class BruteForce {

    @b_2("isEnabled")
    public boolean isEnabled;

    @b_2("numFetchAtOnce")
    public int numFetchAtOnce;

    @b_2("numEntries")
    public int numEntries;

    @b_2("bruteFeeds")
    public List<BruteFeed> bruteFeeds = null;

}
