/*
 * One search hit, holding just its nested id object with videoId.
 */
package com.prisalia.app.api.youtube.model.search;

import com.google.gson.annotations.SerializedName;

public class SearchItem {
    @SerializedName("id")
    public SearchItemId id;

}
