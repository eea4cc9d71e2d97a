/*
 * Gson model of one WordPress post: id, dates, link, rendered title, content and excerpt, tag and
 * category ids, embedded data and a featured image URL.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post {

    @SerializedName("id")
    public Integer id;

    @SerializedName("date")
    public String date;

    @SerializedName("modified")
    public String modified;

    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public Title title;

    @SerializedName("content")
    public Content content;

    @SerializedName("excerpt")
    public Excerpt excerpt;

    @SerializedName("format")
    public String format;

    /**
     * Tag ids as numbers; null when the key is missing.
     */
    @SerializedName("tags")
    public List<Integer> tags = null;

    /**
     * Only filled when the response contains "_embedded".
     */
    @SerializedName("_embedded")
    public Embedded embedded;

    @SerializedName("time_string")
    public String timeString;

    @SerializedName("jetpack_featured_media_url")
    public String featuredMediaUrl;

    @SerializedName("categories")
    public List<Integer> categories = null;
}
