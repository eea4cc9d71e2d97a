/*
 * Gson model holding the string array read from api_keys; null when absent.
 */
package com.prisalia.app.model;

import com.google.gson.annotations.SerializedName;

public class APIKeys {

    @SerializedName("api_keys")
    public String[] keys = null;
}
