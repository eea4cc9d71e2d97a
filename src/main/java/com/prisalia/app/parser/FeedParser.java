/*
 * Turns a JSON response into FeedItem rows for one feed source. parseCustomStream picks the
 * Blogger or the WordPress path from the source, and parseCustom sends a fetched page's body text
 * down the same route. Each path maps posts with Gson and fills every item through newItem,
 * setDate, summarize and firstImage. Items come back unread and carry the source's display flags.
 */
package com.prisalia.app.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prisalia.app.api.blogger.model.BloggerPost;
import com.prisalia.app.api.blogger.model.Item;
import com.prisalia.app.api.wordpress.model.Post;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import feeds.FeedSource;
import model.FeedItem;

/** Parses the JSON answers of the WordPress REST API and the Blogger API into feed entries. */
public final class FeedParser {

    /**
     * The patterns are tried in order: a stamp ending in an offset such as +02:00 or Z matches the
     * first, and one with no zone falls through to the second, which reads it in the device's
     * default zone.
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss"};

    /** A WordPress posts answer: a JSON array of posts (or one post). */
    public static ArrayList<FeedItem> parseWordPressPosts(Context context, FeedSource source, InputStream in) {
        // The whole stream is read as UTF-8 into one tree, and a malformed body throws from
        // JsonParser before any item is built.
        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Gson gson = new Gson();
        ArrayList<FeedItem> items = new ArrayList<>();
        // A single object is wrapped in a list so that one loop handles both answer shapes.
        List<JsonElement> posts = json.isJsonArray() ? json.getAsJsonArray().asList() : Collections.singletonList(json);
        for (JsonElement element : posts) {
            Post post = gson.fromJson(element, Post.class);
            FeedItem item = newItem(source);
            item.postId = String.valueOf(post.id);
            // The rendered title can carry tags and entities, so Jsoup reduces it to plain text,
            // while the content keeps its HTML.
            item.title = post.title == null ? "" : Jsoup.parse(post.title.rendered).text();
            item.url = post.link;
            item.content = post.content == null ? "" : post.content.rendered;
            // When the post has no excerpt, the full content is summarized instead, cut to 300
            // characters of text.
            item.excerpt = summarize(post.excerpt != null ? post.excerpt.rendered : item.content);
            setDate(item, post.date);
            if (post.embedded != null && post.embedded.author != null && !post.embedded.author.isEmpty()) {
                item.author = post.embedded.author.get(0).name;
            }
            // Thumbnail precedence runs from the first embedded featured media, to the
            // featuredMediaUrl field, to the first image in the content, and the result can still
            // be null.
            if (post.embedded != null && post.embedded.wpFeaturedMedia != null && !post.embedded.wpFeaturedMedia.isEmpty()) {
                item.thumbUrl = post.embedded.wpFeaturedMedia.get(0).sourceUrl;
            } else if (!TextUtils.isEmpty(post.featuredMediaUrl)) {
                item.thumbUrl = post.featuredMediaUrl;
            } else {
                item.thumbUrl = firstImage(item.content);
            }
            items.add(item);
        }
        return items;
    }

    /** A Blogger answer: a post list with "items", or one post (posts/bypath). */
    public static ArrayList<FeedItem> parseBloggerPosts(Context context, FeedSource source, InputStream in) {
        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Gson gson = new Gson();
        List<Item> posts;
        // A list answer is recognized by its "items" key and a single post by its "id"; any other
        // JSON, including a bare array, gives an empty list.
        if (json.isJsonObject() && json.getAsJsonObject().has("items")) {
            posts = gson.fromJson(json, BloggerPost.class).items;
        } else if (json.isJsonObject() && json.getAsJsonObject().has("id")) {
            posts = Collections.singletonList(gson.fromJson(json, Item.class));
        } else {
            posts = Collections.emptyList();
        }
        return parseBloggerPosts(context, source, posts);
    }

    /** The posts of a Blogger answer. */
    public static ArrayList<FeedItem> parseBloggerPosts(Context context, FeedSource source, List<Item> posts) {
        ArrayList<FeedItem> items = new ArrayList<>();
        for (Item post : posts) {
            FeedItem item = newItem(source);
            item.postId = post.id;
            // Blogger titles are kept exactly as given, unlike the WordPress path, which strips
            // markup.
            item.title = post.title == null ? "" : post.title;
            item.url = post.url;
            item.content = post.content == null ? "" : post.content;
            // Excerpt and thumbnail both come from the content HTML.
            item.excerpt = summarize(item.content);
            item.author = post.author == null ? null : post.author.displayName;
            item.thumbUrl = firstImage(item.content);
            setDate(item, post.published);
            items.add(item);
        }
        return items;
    }

    /** A feed of JSON type: a Blogger answer when the source names a blog, else WordPress posts. */
    public static ArrayList<FeedItem> parseCustomStream(Context context, FeedSource source, InputStream in) {
        // A non-empty googleBlogId selects Blogger, while a null or empty one falls to WordPress.
        if (!TextUtils.isEmpty(source.googleBlogId)) return parseBloggerPosts(context, source, in);
        return parseWordPressPosts(context, source, in);
    }

    /** The same JSON answer, fetched as a page (the fallback when the direct request failed). */
    public static ArrayList<FeedItem> parseCustom(Context context, FeedSource source, Document document) {
        // The body text of the fetched page is taken as the raw JSON and re-encoded as UTF-8 so
        // that the stream path can read it.
        java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(document.body().text().getBytes(StandardCharsets.UTF_8));
        return parseCustomStream(context, source, in);
    }

    /** The JSON object that a post's content carries (its stream data), or "" when it has none. */
    public static String extractJson(String content) {
        if (TextUtils.isEmpty(content)) return "";
        // Markup is stripped only when the content holds a '<', so plain text is scanned as it is.
        String text = content.contains("<") ? Jsoup.parse(content).text() : content;
        int start = text.indexOf('{');
        // The span runs from the first '{' to the last '}', so "see {"a":{"b":1}} end" yields
        // {"a":{"b":1}}.
        int end = text.lastIndexOf('}');
        if (start < 0 || end <= start) return "";
        String json = text.substring(start, end + 1);
        try {
            // Parsing here serves only as a check: text that fails to parse, or parses to
            // something other than an object, gives "".
            JsonParser.parseString(json).getAsJsonObject();
            return json;
        } catch (Exception e) {
            return "";
        }
    }

    private static FeedItem newItem(FeedSource source) {
        FeedItem item = new FeedItem();
        item.feedId = source.id;
        item.feedTitle = source.name;
        // New items start unread, stored as 1.
        item.isUnread = 1;
        ParserUtils.copyFeedFlags(item, source);
        return item;
    }

    private static void setDate(FeedItem item, String date) {
        item.date = date;
        // The current time stays as the fallback when the date is null or matches neither pattern.
        item.dateMillis = System.currentTimeMillis();
        if (date == null) return;
        for (String format : DATE_FORMATS) {
            try {
                // The first pattern that parses returns at once, and a ParseException moves on to
                // the next pattern.
                item.dateMillis = new SimpleDateFormat(format, Locale.US).parse(date).getTime();
                return;
            } catch (ParseException ignored) {
            }
        }
    }

    private static String summarize(String html) {
        String text = html == null ? "" : Jsoup.parse(html).text();
        // The text is cut to 300 characters, so a 450-character text keeps characters 0 to 299.
        return text.length() > 300 ? text.substring(0, 300) : text;
    }

    private static String firstImage(String html) {
        if (TextUtils.isEmpty(html)) return null;
        Document document = Jsoup.parse(html);
        Element img = document.selectFirst("img[src]");
        // abs:src keeps an absolute src, but a relative one resolves to "" because no base URI was
        // given, so the raw src is returned instead.
        return img == null ? null : img.attr("abs:src").isEmpty() ? img.attr("src") : img.attr("abs:src");
    }
}
