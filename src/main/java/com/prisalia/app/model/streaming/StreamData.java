package com.prisalia.app.model.streaming;

import S6.b_2;

import java.util.ArrayList;
import java.util.List;

public class StreamData  {


    @b_2("title")
    public String title;

    @b_2("description")
    public String description;

    @b_2("duration")
    public String duration;

    @b_2("format")
    public String format;

    /**
     * url and baseUrl start non-null, unlike the other strings here, which start null.
     */
    @b_2("url")
    public String url = "";

    @b_2("base_url")
    public String baseUrl = "";

    @b_2("thumb")
    public String thumb;

    @b_2("thumb_alt")
    public String thumbAlt;

    @b_2("is_media_requires_user_gesture")
    public boolean isMediaRequiresUserGesture;

    /**
     * Every array and list from here on starts null rather than empty, so callers must check each
     * one before iterating.
     */
    @b_2("urls")
    public String[] urls = null;

    @b_2("html_data")
    public String[] htmlData = null;

    @b_2("base_urls")
    public String[] baseUrls = null;

    @b_2("wv_js")
    public List<String> wvJs = null;

    @b_2("wv_js_on_pf")
    public List<String> wvJsOnPf = null;

    @b_2("wv_headers")
    public ArrayList<String> wvHeaders = null;

    @b_2("accept_urls")
    public List<String> acceptUrls = null;

    @b_2("disallow_urls")
    public List<String> disallowUrls = null;

    @b_2("external_browser_urls")
    public List<String> externalBrowserUrls = null;

    @b_2("override_urls")
    public List<String> overrideUrls = null;

    @b_2("un_override_urls")
    public List<String> unOverrideUrls = null;

    @b_2("countries_allowed")
    public List<String> countriesAllowed = null;

    @b_2("countries_blocked")
    public List<String> countriesBlocked = null;

    /**
     * Both flags start false when never assigned.
     */
    @b_2("is_wv_container_visible")
    public boolean isWvContainerVisible;

    @b_2("is_allow_intent_url")
    public boolean isAllowIntentUrl;

}
