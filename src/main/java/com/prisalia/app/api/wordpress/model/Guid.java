package com.prisalia.app.api.wordpress.model;

import S6.b_2;

/**
 * rendered stays null when no value is assigned.
 */
public class Guid {

    @b_2("rendered")
    public String rendered;
}
