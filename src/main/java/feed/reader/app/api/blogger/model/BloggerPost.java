/*
 * Holds a Blogger response's items list; it starts null, so check before iterating.
 */
package feed.reader.app.api.blogger.model;

import json.JsonField;

import java.util.List;

public class BloggerPost {

   @JsonField("items")
   public List<Item> items = null;

}
