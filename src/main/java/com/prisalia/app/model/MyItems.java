package com.prisalia.app.model;

import S6.b_2;

import java.util.List;

/**
 * items starts null rather than empty, so callers must check before iterating.
 */
public class MyItems {

    @b_2("items")
    public List<String> items = null;
}
