/*
 * Holds an id, a name, the "native" value (field _native, since native is a Java keyword) and a
 * Category list.
 */
package feed.reader.app.model.feed;

import h9.b_2;

import java.util.List;

public class DefaultsFeed {

    @b_2("id")
    public String id;

    @b_2("name")
    public String name;

    @b_2("native")
    public String _native;

    @b_2("categories")
    public List<Category> categories = null;

}
