/*
 * Wraps the list of strings bound to "items", null until set.
 */
package feed.reader.app.model;

import h9.b_2;

import java.util.List;

public class MyItems {

    @b_2("items")
    public List<String> items = null;

}
