/*
 * Gson model of an embedded author, holding only the "name" key.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("name")
    public String name;
}
