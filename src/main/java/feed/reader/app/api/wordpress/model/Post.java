/*
 * Maps one WordPress post, nesting title, content and excerpt objects that each hold a rendered
 * string, a list of category ids, and the _embedded block with authors and media.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

import java.util.List;

public class Post {
   @JsonField("id")
   public Integer id;
   @JsonField("date")
   public String date;
   @JsonField("modified")
   public String modified;
   @JsonField("format")
   public String format;
   @JsonField("link")
   public String link;
   @JsonField("title")
   public Title title;
   @JsonField("content")
   public Content content;
   @JsonField("excerpt")
   public Excerpt excerpt;
   @JsonField("categories")
   public List<Integer> categories = null;
   @JsonField("_embedded")
   public Embedded embedded;
   /**
    * Read from a top-level key, separate from the embedded featured media list.
    */
   @JsonField("jetpack_featured_media_url")
   public String featuredMediaUrl;
   @JsonField("time_string")
   public String timeString;

}
