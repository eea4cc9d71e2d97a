package com.prisalia.app.api.wordpress.model;

import S6.b_2;

/**
 * mediaDetails may be null, so check it before reading sizes.
 */
public class WpFeaturedMedia {

    @b_2("source_url")
    public String sourceUrl;
    @b_2("mime_type")
    public String mimeType;

    @b_2("media_type")
    public String mediaType;

    @b_2("link")
    public String link;

    @b_2("media_details")
    public MediaDetails mediaDetails;
}
