/*
 * Gson model of the named size variants of a media item; any size the response omits stays null.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Sizes {

    @SerializedName("medium")
    public Medium medium;

    @SerializedName("medium_large")
    public MediumLarge mediumLarge;

    @SerializedName("large")
    public Large large;

    @SerializedName("full")
    public Full full;

    /**
     * The annotation maps hyphenated JSON keys onto camel-case fields.
     */
    @SerializedName("medium-thumb")
    public MediumThumb mediumThumb;

    @SerializedName("post-thumbnail")
    public PostThumbnail postThumbnail;

}
