/*
 * Gson model of a media item's dimensions, file name and the per-size variants in sizes.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class MediaDetails {

    @SerializedName("width")
    public Integer width;

    @SerializedName("height")
    public Integer height;

    @SerializedName("file")
    public String file;

    @SerializedName("sizes")
    public Sizes sizes;
}
