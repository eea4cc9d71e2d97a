/*
 * Video id of one search hit, filled from id.videoId in the JSON.
 */
package com.prisalia.app.api.youtube.model.search;

import com.google.gson.annotations.SerializedName;

public class SearchItemId {
    @SerializedName("videoId")
    public String videoId;

}
