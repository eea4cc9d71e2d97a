/*
 * Carries the id of one video listed in a playlist.
 */
package com.prisalia.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.SerializedName;

public class PContentDetails {
    @SerializedName("videoId")
    public String videoId;

}
