/*
 * Gson model of a post title, holding the "rendered" JSON value.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Title {

    @SerializedName("rendered")
    public String rendered;
}
