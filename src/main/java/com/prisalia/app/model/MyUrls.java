package com.prisalia.app.model;

import S6.b_2;

import java.util.List;

/**
 * urls starts null rather than empty, so callers must check before iterating.
 */
public class MyUrls {

    @b_2("urls")
    public List<String> urls = null;
}
