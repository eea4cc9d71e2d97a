/*
 * Gson wrapper whose single field is read from sub_module_youtube.
 */
package com.prisalia.app.model.modules.mav;

import com.google.gson.annotations.SerializedName;

public class Module {


    @SerializedName("sub_module_youtube")
    public SubModuleYoutube subModuleYoutube;



}
