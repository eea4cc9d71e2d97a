/*
 * Describes the medium-thumb image size: file, width, height, MIME type and URL; the boxed
 * dimensions can be null.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class MediumThumb {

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
