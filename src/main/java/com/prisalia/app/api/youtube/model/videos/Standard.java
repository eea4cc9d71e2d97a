/*
 * Standard thumbnail. With only url in the fields filter, the Integer sizes stay null.
 */
package com.prisalia.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

public class Standard {
    @SerializedName("height")
    public Integer height;
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public Integer width;

}
