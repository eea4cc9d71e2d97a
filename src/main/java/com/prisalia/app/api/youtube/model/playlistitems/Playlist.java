/*
 * One page of playlist entries. Pass nextPageToken to the token overload of getPlaylistVideos to
 * fetch the next page.
 */
package com.prisalia.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Playlist {
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("items")
    public List<PlaylistItem> items = null;
}
