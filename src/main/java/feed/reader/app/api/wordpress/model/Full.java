/*
 * Describes one image size: file, pixel dimensions, MIME type and source URL; the boxed Integer
 * fields can hold null.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class Full {

   @JsonField("file")
   public String file;
   @JsonField("width")
   public Integer width;
   @JsonField("height")
   public Integer height;
   @JsonField("mime_type")
   public String mimeType;
   @JsonField("source_url")
   public String sourceUrl;
}
