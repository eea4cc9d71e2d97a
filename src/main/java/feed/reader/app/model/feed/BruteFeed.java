/*
 * Describes one source bound from its keys: a URL, its protocol, a CSS query, a remove string and
 * a list held under urlRemove.
 */
package feed.reader.app.model.feed;

import h9.b_2;

import java.util.ArrayList;

public class BruteFeed {

    @b_2("url")
    public String url;

    @b_2("urlProtocol")
    public String urlProtocol;

    @b_2("cssQuery")
    public String cssQuery;

    @b_2("remove")
    public String remove;

    @b_2("urlRemove")
    public ArrayList<String> urlRemove = null;

}
