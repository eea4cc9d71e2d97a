package com.prisalia.app.model.template;

import S6.b_2;

public class FormBodyParam {

    @b_2("name")
    public String name;

    @b_2("value")
    public String value;
}
