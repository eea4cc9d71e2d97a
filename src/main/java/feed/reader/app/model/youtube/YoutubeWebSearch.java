/*
 * Groups the strings bound for a web search setup: base and search URLs, a header list, strings
 * keyed channel, date, duration, views, url, list, metadata, root and title, plus replacement
 * settings.
 */
package feed.reader.app.model.youtube;

import h9.b_2;

import java.util.ArrayList;
import java.util.List;

public class YoutubeWebSearch {

    @b_2("base_url")
    public String baseUrl;

    @b_2("search_url")
    public String searchUrl;

    @b_2("headers")
    public ArrayList<String> headers = null;

    @b_2("channel")
    public String channel;

    @b_2("date")
    public String date;

    @b_2("duration")
    public String duration;

    @b_2("views")
    public String views;

    @b_2("url")
    public String url;

    @b_2("list")
    public String list;

    @b_2("metadata")
    public String metadata;

    @b_2("root")
    public String root;

    @b_2("title")
    public String title;

    @b_2("replace_chars")
    public List<String> replaceChars = null;

    /**
     * Starts as an empty string rather than null, unlike the list fields above it.
     */
    @b_2("replace_space")
    public String replaceSpace = "";

}
