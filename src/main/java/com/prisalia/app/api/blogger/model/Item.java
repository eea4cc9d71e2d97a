package com.prisalia.app.api.blogger.model;

import S6.b_2;

/**
 * Dates are kept as raw strings with no parsing, and author may be null.
 */
public class Item {

    @b_2(value="kind")
    public String kind;

    @b_2(value="id")
    public String id;

    @b_2(value="title")
    public String title;

    @b_2(value="content")
    public String content;

    @b_2(value="published")
    public String published;

    @b_2(value="updated")
    public String updated;

    @b_2(value="url")
    public String url;

    @b_2(value="author")
    public Author author;
}
