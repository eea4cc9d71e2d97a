package com.prisalia.app.api.youtube.model.kind;

import S6.b_2;

/**
 * Localized titles are requested by the API calls but not mapped here.
 */
public class KindSnippet {
    @b_2("title")
    public String title;
}
