/*
 * Gson model of one stream description. It holds display text, a duration and a format,
 * thumbnails, and both single and array forms of url and base url. It also holds HTML data and
 * lists of script, header and url strings, plus allowed and blocked country lists. Booleans read
 * as false when their key is absent.
 */
package com.prisalia.app.model.streaming;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StreamData  {


    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("duration")
    public String duration;

    @SerializedName("format")
    public String format;

    /**
     * url and baseUrl start as empty strings, so an absent key leaves an empty string rather than
     * null; an explicit JSON null still sets null.
     */
    @SerializedName("url")
    public String url = "";

    @SerializedName("base_url")
    public String baseUrl = "";

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("thumb_alt")
    public String thumbAlt;

    @SerializedName("is_media_requires_user_gesture")
    public boolean isMediaRequiresUserGesture;

    /**
     * Array and list fields start null and stay null when their key is absent, so callers must
     * check them before iterating.
     */
    @SerializedName("urls")
    public String[] urls = null;

    @SerializedName("html_data")
    public String[] htmlData = null;

    @SerializedName("base_urls")
    public String[] baseUrls = null;

    @SerializedName("wv_js")
    public List<String> wvJs = null;

    @SerializedName("wv_js_on_pf")
    public List<String> wvJsOnPf = null;

    @SerializedName("wv_headers")
    public ArrayList<String> wvHeaders = null;

    @SerializedName("accept_urls")
    public List<String> acceptUrls = null;

    @SerializedName("disallow_urls")
    public List<String> disallowUrls = null;

    @SerializedName("external_browser_urls")
    public List<String> externalBrowserUrls = null;

    @SerializedName("override_urls")
    public List<String> overrideUrls = null;

    @SerializedName("un_override_urls")
    public List<String> unOverrideUrls = null;

    @SerializedName("countries_allowed")
    public List<String> countriesAllowed = null;

    @SerializedName("countries_blocked")
    public List<String> countriesBlocked = null;

    @SerializedName("is_wv_container_visible")
    public boolean isWvContainerVisible;

    @SerializedName("is_allow_intent_url")
    public boolean isAllowIntentUrl;

}
