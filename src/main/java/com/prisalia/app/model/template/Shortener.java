package com.prisalia.app.model.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Shortener {

    @SerializedName("is_enabled")
    public boolean isEnabled;

    @SerializedName("remove_scheme")
    public boolean removeScheme;

    @SerializedName("countries_allowed")
    public List<String> countriesAllowed;

    @SerializedName("countries_blocked")
    public List<String> countriesBlocked;

    @SerializedName("url")
    public String url = "";

    @SerializedName("format")
    public String format = "";

    @SerializedName("method")
    public String method = "";

    @SerializedName("media_type")
    public String mediaType = "";

    @SerializedName("shortened_url_key")
    public String shortenedUrlKey = "";

    @SerializedName("request_body")
    public String requestBody = "";

    @SerializedName("headers")
    public ArrayList<String> headers;

    @SerializedName("form_body_params")
    public List<FormBodyParam> formBodyParams;
}
