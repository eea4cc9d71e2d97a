/*
 * Gson model with three strings read from the keys country, countryCode and query.
 */
package com.prisalia.app.model;

import com.google.gson.annotations.SerializedName;

public class IpAPI {

    @SerializedName("country")
    public String country;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("query")
    public String query;
}
