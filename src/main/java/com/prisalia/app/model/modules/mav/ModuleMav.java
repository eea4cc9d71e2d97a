/*
 * Gson root model holding a version string and the Module object it wraps.
 */
package com.prisalia.app.model.modules.mav;

import com.google.gson.annotations.SerializedName;

public class ModuleMav {

    @SerializedName("version")
    public String version;

    @SerializedName("module")
    public Module module;



}
