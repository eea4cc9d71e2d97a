package com.prisalia.app.model.feed;

import S6.b_2;

import java.util.List;

/**
 * feeds starts null rather than empty, and isExpanded starts false.
 */
public class Category {



    @b_2("title")
    public String title;

    @b_2("isExpanded")
    public boolean isExpanded;


    @b_2("feeds")
    public List<Feed> feeds = null;


}
