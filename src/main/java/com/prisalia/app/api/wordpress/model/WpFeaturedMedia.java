/*
 * Gson model of one featured media entry: source URL, MIME and media types, page link and nested
 * media details.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class WpFeaturedMedia {

    @SerializedName("source_url")
    public String sourceUrl;
    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("link")
    public String link;

    @SerializedName("media_details")
    public MediaDetails mediaDetails;
}
