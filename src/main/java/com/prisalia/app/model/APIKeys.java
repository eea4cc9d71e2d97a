package com.prisalia.app.model;

import S6.b_2;

/**
 * keys starts null rather than as an empty array, so check it before use.
 */
public class APIKeys {

    @b_2("api_keys")
    public String[] keys = null;
}
