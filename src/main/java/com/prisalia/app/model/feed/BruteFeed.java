package com.prisalia.app.model.feed;

import S6.b_2;

import java.util.ArrayList;

/**
 * urlRemove starts null rather than empty, so check it before iterating.
 */
public class BruteFeed {

    @b_2("remove")
    public String remove;

    @b_2("cssQuery")
    public String cssQuery;

    @b_2("urlProtocol")
    public String urlProtocol;

    @b_2("urlRemove")
    public ArrayList<String> urlRemove = null;


    @b_2("url")
    public String url;

}
