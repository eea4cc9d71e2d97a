/*
 * Gson model pairing an algorithm name with a key string; both are null when absent.
 */
package com.prisalia.app.model.crypto;

import com.google.gson.annotations.SerializedName;

public class MyCrypto {

    @SerializedName("algorithm")
    public String algorithm;

    @SerializedName("secret_key")
    public String secKey;

}
