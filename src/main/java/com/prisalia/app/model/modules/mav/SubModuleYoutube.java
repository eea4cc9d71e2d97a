/*
 * Gson model holding the Kind list read from kinds; null when absent.
 */
package com.prisalia.app.model.modules.mav;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubModuleYoutube {


    @SerializedName("kinds")
    public List<Kind> kinds = null;



}
