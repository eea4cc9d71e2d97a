/*
 * Holds an item's width, height and file, plus a nested Sizes object with the per-size image
 * variants.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class MediaDetails {

   @JsonField("width")
   public Integer width;

   @JsonField("height")
   public Integer height;

   @JsonField("file")
   public String file;

   @JsonField("sizes")
   public Sizes sizes;
}
