/*
 * Wraps the rendered key that holds a post's content string.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class Content {

   @JsonField("rendered")
   public String rendered;
}
