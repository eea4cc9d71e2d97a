package com.prisalia.app.model.template;

import S6.b_2;

public class Package {

    @b_2("id")
    public String id;

    @b_2("ai")
    public String ai;

    @b_2("an")
    public String an;

    @b_2("ab")
    public String ab;

    @b_2("shutdown")
    public boolean shutdown;

    @b_2("pct")
    public int pct;
}
