package com.prisalia.app.model;

import S6.b_2;

/**
 * All three strings start null, so check each one before use.
 */
public class IpAPI {

    @b_2("country")
    public String country;

    @b_2("countryCode")
    public String countryCode;

    @b_2("query")
    public String query;
}
