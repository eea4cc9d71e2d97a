package com.prisalia.app.api.wordpress.model;

import S6.b_2;

/**
 * Boxed width and height may be null, so check them before unboxing.
 */
public class MediumLarge {

    @b_2("file")
    public String file;

    @b_2("width")
    public Integer width;

    @b_2("height")
    public Integer height;

    @b_2("mime_type")
    public String mimeType;

    @b_2("source_url")
    public String sourceUrl;
}
