package com.prisalia.app.model.template;

import com.google.gson.annotations.SerializedName;

public class Package {

    @SerializedName("id")
    public String id;

    @SerializedName("ai")
    public String ai;

    @SerializedName("an")
    public String an;

    @SerializedName("ab")
    public String ab;

    @SerializedName("shutdown")
    public boolean shutdown;

    @SerializedName("pct")
    public int pct;
}
