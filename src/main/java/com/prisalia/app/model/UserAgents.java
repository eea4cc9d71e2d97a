/*
 * Gson model holding the string array from user_agents; null when absent.
 */
package com.prisalia.app.model;

import com.google.gson.annotations.SerializedName;

public class UserAgents {
    @SerializedName("user_agents")
    public String[] userAgents = null;
}
