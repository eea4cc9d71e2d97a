/*
 * Gson model of a titled group of Feed entries with an expanded flag; feeds is null when absent.
 */
package com.prisalia.app.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {



    @SerializedName("title")
    public String title;

    @SerializedName("isExpanded")
    public boolean isExpanded;


    @SerializedName("feeds")
    public List<Feed> feeds = null;


}
