package com.prisalia.app.api.wordpress.model;

import S6.b_2;

import java.util.List;

/**
 * Both lists start as null rather than empty, so check them before indexing.
 */
public class Embedded {
    @b_2("author")
    public List<Author> author = null;

    @b_2("wp:featuredmedia")
    public List<WpFeaturedMedia> wpFeaturedMedia = null;
}
