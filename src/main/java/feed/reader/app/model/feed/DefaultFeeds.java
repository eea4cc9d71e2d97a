/*
 * Pairs a version string with the DefaultsFeed list, bound from the key "defaultsFeeds".
 */
package feed.reader.app.model.feed;

import h9.b_2;

import java.util.List;

public class DefaultFeeds {

    @b_2("version")
    public String version;

    @b_2("defaultsFeeds")
    public List<DefaultsFeed> defaultFeedList = null;

}
