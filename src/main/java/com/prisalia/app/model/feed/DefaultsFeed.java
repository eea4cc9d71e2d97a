/*
 * Gson model with name, id and a native value, which is stored as _native because native is a Java
 * keyword, plus a Category list.
 */
package com.prisalia.app.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultsFeed {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public String id;

    @SerializedName("native")
    public String _native;

    @SerializedName("categories")
    public List<Category> categories = null;


}
