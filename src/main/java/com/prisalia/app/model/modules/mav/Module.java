package com.prisalia.app.model.modules.mav;

import S6.b_2;

/**
 * subModuleYoutube starts null, so check it before reading its kinds.
 */
public class Module {


    @b_2("sub_module_youtube")
    public SubModuleYoutube subModuleYoutube;



}
