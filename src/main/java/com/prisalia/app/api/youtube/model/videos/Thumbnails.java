/*
 * Groups the three requested thumbnail sizes. Any size the API omits is left null here.
 */
package com.prisalia.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    @SerializedName("high")
    public High high;
    @SerializedName("maxres")
    public Maxres maxres;
    @SerializedName("standard")
    public Standard standard;

}
