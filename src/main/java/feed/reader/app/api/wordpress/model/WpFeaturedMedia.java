package feed.reader.app.api.wordpress.model;

import json.JsonField;

/**
 * Maps one embedded featured media entry: the media_details block, source and link URLs, and the
 * media and MIME type strings.
 */
public class WpFeaturedMedia {

   @JsonField("media_details")
   public MediaDetails mediaDetails;
   @JsonField("source_url")
   public String sourceUrl;
   @JsonField("link")
   public String link;
   @JsonField("media_type")
   public String mediaType;
   @JsonField("mime_type")
   public String mimeType;

}
