/*
 * Maps the displayName key of a Blogger author object.
 */
package feed.reader.app.api.blogger.model;

import json.JsonField;

public class Author {

   @JsonField("displayName")
   public String displayName;

}
