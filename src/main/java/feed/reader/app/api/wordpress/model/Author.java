/*
 * Maps the name key of an embedded WordPress author object.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class Author {

   @JsonField("name")
   public String name;

}
