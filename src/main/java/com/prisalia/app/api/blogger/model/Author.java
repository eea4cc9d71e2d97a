/*
 * Gson model holding an author's name from the "displayName" key.
 */
package com.prisalia.app.api.blogger.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName(value="displayName")
    public String displayName;
}
