package com.prisalia.app.model.modules.mav;

import S6.b_2;

import java.util.List;

/**
 * kinds starts null rather than as an empty list, so check before iterating.
 */
public class SubModuleYoutube {


    @b_2("kinds")
    public List<Kind> kinds = null;



}
