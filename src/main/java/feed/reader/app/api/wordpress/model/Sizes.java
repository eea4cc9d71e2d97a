/*
 * Groups the per-size image entries. Some JSON keys contain hyphens, such as post-thumbnail, which
 * Java names cannot hold, so each key is given in its annotation.
 */
package feed.reader.app.api.wordpress.model;

import json.JsonField;

public class Sizes {

   @JsonField("medium")
   public Medium medium;

   @JsonField("post-thumbnail")
   public PostThumbnail postThumbnail;

   @JsonField("medium_large")
   public MediumLarge mediumLarge;

   @JsonField("large")
   public Large large;


   @JsonField("full")
   public Full full;


   @JsonField("medium-thumb")
   public MediumThumb mediumThumb;
}
