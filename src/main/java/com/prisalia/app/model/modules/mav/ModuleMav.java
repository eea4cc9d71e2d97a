package com.prisalia.app.model.modules.mav;

import S6.b_2;

/**
 * Both version and module start null until assigned.
 */
public class ModuleMav {

    @b_2("version")
    public String version;

    @b_2("module")
    public Module module;



}
