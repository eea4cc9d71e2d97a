package com.prisalia.app.api.wordpress.model;

import S6.b_2;

/**
 * name stays null when no value is assigned.
 */
public class Author {

    @b_2("name")
    public String name;
}
