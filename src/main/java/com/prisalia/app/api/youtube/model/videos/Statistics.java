/*
 * View count kept as the string the API sends, not a number.
 */
package com.prisalia.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

public class Statistics {
    @SerializedName("viewCount")
    public String viewCount;

}
