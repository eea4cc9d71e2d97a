/*
 * Gson model of one element of SubModuleYoutube.kinds, holding title, kindId, order,
 * videoCategoryId, two flags and cCode. Absent ints read as 0 and absent flags as false.
 */
package com.prisalia.app.model.modules.mav;

import com.google.gson.annotations.SerializedName;

public class Kind {

    @SerializedName("title")
    public String title;

    @SerializedName("kindId")
    public String kindId;

    @SerializedName("order")
    public int order;

    @SerializedName("videoCategoryId")
    public int videoCategoryId;

    @SerializedName("isMostPopular")
    public boolean isMostPopular;

    @SerializedName("isEnabled")
    public boolean isEnabled;

    @SerializedName("cCode")
    public String cCode;


}
