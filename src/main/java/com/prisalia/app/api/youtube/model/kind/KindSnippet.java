/*
 * Keeps only the title from a lookup item's snippet object.
 */
package com.prisalia.app.api.youtube.model.kind;

import com.google.gson.annotations.SerializedName;

public class KindSnippet {
    @SerializedName("title")
    public String title;
}
