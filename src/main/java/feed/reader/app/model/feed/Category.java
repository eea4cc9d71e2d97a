/*
 * Names a category, records whether it is expanded, and holds its Feed list.
 */
package feed.reader.app.model.feed;

import h9.b_2;

import java.util.List;

public class Category {

    @b_2("title")
    public String title;

    @b_2("isExpanded")
    public boolean isExpanded;

    @b_2("feeds")
    public List<Feed> feeds = null;

}
