/*
 * Gson model of a post's "_embedded" block; each list stays null when absent.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Embedded {
    @SerializedName("author")
    public List<Author> author = null;

    @SerializedName("wp:featuredmedia")
    public List<WpFeaturedMedia> wpFeaturedMedia = null;
}
