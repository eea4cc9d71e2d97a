package com.prisalia.app.model.feed;

import S6.b_2;

import java.util.List;

public class DefaultsFeed {

    @b_2("name")
    public String name;

    @b_2("id")
    public String id;

    /**
     * The leading underscore is there because native is a Java keyword. The annotation keeps
     * "native".
     */
    @b_2("native")
    public String _native;

    @b_2("categories")
    public List<Category> categories = null;


}
