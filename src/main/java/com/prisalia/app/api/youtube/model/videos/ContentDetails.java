/*
 * Video length as the API's ISO 8601 duration string, such as PT4M13S.
 */
package com.prisalia.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

public class ContentDetails {
    @SerializedName("duration")
    public String duration;

}
