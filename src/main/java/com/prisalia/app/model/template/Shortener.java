package com.prisalia.app.model.template;

import S6.b_2;

import java.util.ArrayList;
import java.util.List;

public class Shortener {

    @b_2("is_enabled")
    public boolean isEnabled;

    @b_2("remove_scheme")
    public boolean removeScheme;

    @b_2("countries_allowed")
    public List<String> countriesAllowed;

    @b_2("countries_blocked")
    public List<String> countriesBlocked;

    @b_2("url")
    public String url = "";

    @b_2("format")
    public String format = "";

    @b_2("method")
    public String method = "";

    @b_2("media_type")
    public String mediaType = "";

    @b_2("shortened_url_key")
    public String shortenedUrlKey = "";

    @b_2("request_body")
    public String requestBody = "";

    @b_2("headers")
    public ArrayList<String> headers;

    @b_2("form_body_params")
    public List<FormBodyParam> formBodyParams;
}
