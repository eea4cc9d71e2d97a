/*
 * Gson model holding the string list from items; null when absent.
 */
package com.prisalia.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyItems {

    @SerializedName("items")
    public List<String> items = null;
}
