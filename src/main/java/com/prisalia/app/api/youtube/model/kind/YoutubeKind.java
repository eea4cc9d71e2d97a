/*
 * Top-level lookup response. items stays null when the JSON has none.
 */
package com.prisalia.app.api.youtube.model.kind;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeKind {
    @SerializedName("items")
    public List<KindItem> items = null;
}
