package com.prisalia.app.api.wordpress.model;

import S6.b_2;

import java.util.List;

/**
 * Every field is an object type that may be null. tags and categories start as null, not as empty
 * lists.
 */
public class Post {

    @b_2("id")
    public Integer id;

    @b_2("date")
    public String date;

    @b_2("modified")
    public String modified;

    @b_2("link")
    public String link;

    @b_2("title")
    public Title title;

    @b_2("content")
    public Content content;

    @b_2("excerpt")
    public Excerpt excerpt;

    @b_2("format")
    public String format;

    @b_2("tags")
    public List<Integer> tags = null;

    @b_2("_embedded")
    public Embedded embedded;

    @b_2("time_string")
    public String timeString;

    @b_2("jetpack_featured_media_url")
    public String featuredMediaUrl;

    @b_2("categories")
    public List<Integer> categories = null;
}
