/*
 * Gson model of the "full" size variant of an image.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Full {

    @SerializedName("file")
    public String file;

    /**
     * Integer, not int, so a missing width or height stays null instead of 0.
     */
    @SerializedName("width")
    public Integer width;

    @SerializedName("height")
    public Integer height;

    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("source_url")
    public String sourceUrl;
}
