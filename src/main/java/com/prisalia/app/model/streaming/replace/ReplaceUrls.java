package com.prisalia.app.model.streaming.replace;

import S6.b_2;

import java.util.List;

public class ReplaceUrls {

    @b_2("replace_urls")
    public List<ReplaceUrl> replaceUrls;
}
