/*
 * Gson model holding the string list from urls; null when absent.
 */
package com.prisalia.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyUrls {

    @SerializedName("urls")
    public List<String> urls = null;
}
