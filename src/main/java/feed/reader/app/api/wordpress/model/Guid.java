/*
 * Maps the rendered key of a WordPress guid object.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class Guid {

   @JsonField("rendered")
   public String rendered;

}
