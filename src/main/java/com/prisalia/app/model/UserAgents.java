package com.prisalia.app.model;

import S6.b_2;

/**
 * userAgents starts null rather than as an empty array, so check before use.
 */
public class UserAgents {
    @b_2("user_agents")
    public String[] userAgents = null;
}
