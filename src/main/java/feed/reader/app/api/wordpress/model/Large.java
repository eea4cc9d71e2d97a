/*
 * Describes the large image size: file, width, height, MIME type and URL; the dimensions are boxed
 * Integers and can be null.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class Large {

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
