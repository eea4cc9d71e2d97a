/*
 * Wraps one playlist entry's contentDetails, the only part requested here.
 */
package com.prisalia.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.SerializedName;

public class PlaylistItem {
    @SerializedName("contentDetails")
    public PContentDetails contentDetails;
}
