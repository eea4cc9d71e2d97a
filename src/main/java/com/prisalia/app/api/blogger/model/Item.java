/*
 * Gson model of one Blogger post: ids, title, body, timestamps, URL and nested author.
 */
package com.prisalia.app.api.blogger.model;

import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName(value="kind")
    public String kind;

    @SerializedName(value="id")
    public String id;

    @SerializedName(value="title")
    public String title;

    @SerializedName(value="content")
    public String content;

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName(value="published")
    public String published;

    @SerializedName(value="updated")
    public String updated;

    @SerializedName(value="url")
    public String url;

    @SerializedName(value="author")
    public Author author;
}
