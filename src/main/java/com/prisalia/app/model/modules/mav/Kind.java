package com.prisalia.app.model.modules.mav;

import S6.b_2;

/**
 * order and videoCategoryId start at 0, and isMostPopular and isEnabled start false, when never
 * assigned.
 */
public class Kind {

    @b_2("title")
    public String title;

    @b_2("kindId")
    public String kindId;

    @b_2("order")
    public int order;

    @b_2("videoCategoryId")
    public int videoCategoryId;

    @b_2("isMostPopular")
    public boolean isMostPopular;

    @b_2("isEnabled")
    public boolean isEnabled;

    @b_2("cCode")
    public String cCode;


}
