package com.prisalia.app.api.blogger.model;

import S6.b_2;

/**
 * displayName stays null when no value is assigned.
 */
public class Author {

    @b_2(value="displayName")
    public String displayName;
}
