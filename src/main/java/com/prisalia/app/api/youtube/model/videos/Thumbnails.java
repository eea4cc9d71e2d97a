package com.prisalia.app.api.youtube.model.videos;

import S6.b_2;

/**
 * Only maxres, standard and high are requested, and any of them may be null.
 */
public class Thumbnails {
    @b_2("high")
    public High high;
    @b_2("maxres")
    public Maxres maxres;
    @b_2("standard")
    public Standard standard;

}
