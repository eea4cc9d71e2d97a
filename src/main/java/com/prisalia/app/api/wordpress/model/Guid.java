/*
 * Gson model of a post GUID, holding the "rendered" JSON value.
 */
package com.prisalia.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Guid {

    @SerializedName("rendered")
    public String rendered;
}
