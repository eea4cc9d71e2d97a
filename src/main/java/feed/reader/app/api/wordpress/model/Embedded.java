/*
 * Maps the _embedded author and wp:featuredmedia lists; both fields start null.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

import java.util.List;

public class Embedded {
   @JsonField("author")
   public List<Author> author = null;
   @JsonField("wp:featuredmedia")
   public List<WpFeaturedMedia> wpFeaturedMedia = null;

}
