package com.prisalia.app.api.youtube.model.kind;

import S6.b_2;

import java.util.List;

public class YoutubeKind {
    /**
     * Stays null when the reply carries no items, so check before iterating.
     */
    @b_2("items")
    public List<KindItem> items = null;
}
