package com.prisalia.app.model.streaming.replace;

import S6.b_2;

public class ReplaceUrl {

    @b_2("target")
    public String target;

    @b_2("replacement")
    public String replacement;
}
