/*
 * Maps one Blogger post's keys to public fields; dates stay raw strings, and the author is a
 * nested Author object.
 */
package feed.reader.app.api.blogger.model;

import json.JsonField;

public class Item {

   @JsonField("id")
   public String id;

   @JsonField("published")
   public String published;

   @JsonField("updated")
   public String updated;

   @JsonField("url")
   public String url;

   @JsonField("title")
   public String title;

   @JsonField("content")
   public String content;
   @JsonField("author")
   public Author author;
}
