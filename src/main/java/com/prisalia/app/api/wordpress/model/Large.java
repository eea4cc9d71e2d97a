package com.prisalia.app.api.wordpress.model;

import S6.b_2;

/**
 * width and height are boxed Integers, so check them for null before unboxing.
 */
public class Large {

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
