/*
 * Groups an enabled flag, two counts (numFetchAtOnce, numEntries) and the BruteFeed list bound
 * from "bruteFeeds".
 */
package feed.reader.app.model.feed;

import h9.b_2;

import java.util.List;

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
