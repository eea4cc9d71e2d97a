/*
 * Wraps the rendered key of a post's excerpt object.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class Excerpt {

   @JsonField("rendered")
   public String rendered;
}
