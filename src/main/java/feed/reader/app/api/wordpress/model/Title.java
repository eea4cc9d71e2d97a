package feed.reader.app.api.wordpress.model;

import json.JsonField;

/**
 * Wraps the rendered key of a post's title object.
 */
public class Title {
   @JsonField("rendered")
   public String rendered;
}
