/*
 * Static helpers that the parsers call while building FeedItem rows. They copy a source's display
 * flags, strip active markup from content, and pick image and media URLs from jsoup elements,
 * resolving each against the entry link through absolute.
 */
package com.prisalia.app.parser;

import android.text.TextUtils;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.net.URI;

import feeds.FeedSource;
import model.FeedItem;

/** Helpers for feed entries: the feed's flags, and content clean-up, images and media enclosures. */
public final class ParserUtils {

    /** An entry shows as its feed does: in home or not, hidden, and opened on the site or in the browser. */
    public static void copyFeedFlags(FeedItem item, FeedSource source) {
        item.isShowInHome = source.isShowInHome;
        item.isHidden = source.isHidden;
        item.isVisitWebsite = source.isVisitWeb;
        item.isOpenInBrowser = source.isOpenInBrowser;
    }

    /** Removes scripts, styles and inline handlers; with keepImages false images go too. */
    public static void cleanContent(Element content, boolean keepImages) {
        // Iframes are removed only when their src contains "ads"; every other iframe stays.
        content.select("script, style, noscript, iframe[src*=ads]").remove();
        if (!keepImages) content.select("img").remove();
        // getAllElements includes the content element itself, so its own handlers are removed as
        // well.
        for (Element element : content.getAllElements()) {
            element.removeAttr("onclick");
            element.removeAttr("onload");
            element.removeAttr("onerror");
        }
    }

    /** The first image worth a thumbnail (tracking pixels and icons skipped), made absolute against the entry link. */
    public static String findImageUrl(Elements images, String link) {
        for (Element image : images) {
            // When the data-src attribute exists, it takes precedence over src.
            String src = image.hasAttr("data-src") ? image.attr("data-src") : image.attr("src");
            if (TextUtils.isEmpty(src)) continue;
            String width = image.attr("width");
            // Only a purely numeric width below 50 skips an image, so width="1" is skipped while
            // "20px" or a missing width keeps it.
            if (!TextUtils.isEmpty(width) && width.matches("\\d+") && Integer.parseInt(width) < 50) continue;
            return absolute(src, link);
        }
        return null;
    }

    /** An image that the feed item itself names: media:content, media:thumbnail, or an image enclosure. */
    public static String findItemImageUrl(Element item, String link) {
        // media|content is jsoup's namespace selector for the media:content tag, and a match on
        // either media tag wins over any enclosure.
        Element media = item.selectFirst("media|content[url], media|thumbnail[url]");
        if (media != null) return absolute(media.attr("url"), link);
        Element enclosure = item.selectFirst("enclosure[type^=image]");
        if (enclosure != null) return absolute(enclosure.attr("url"), link);
        return null;
    }

    public static String imageHtml(String url) {
        return "<p><img src=\"" + url + "\" /></p>";
    }

    /** A player for the item's audio or video enclosure, or "" when it has none. */
    public static String getMediaHtml(Element item, String kind) {
        // kind goes straight into both the selector and the tag name, so it must be a bare prefix:
        // "audio" gives <p><audio controls src="..."></audio></p>.
        Element enclosure = item.selectFirst("enclosure[type^=" + kind + "], media|content[type^=" + kind + "]");
        if (enclosure == null) return "";
        String url = enclosure.attr("url");
        if (TextUtils.isEmpty(url)) return "";
        return "<p><" + kind + " controls src=\"" + url + "\"></" + kind + "></p>";
    }

    /** A link without surrounding spaces and stray whitespace inside. */
    public static String clean(String text) {
        // All whitespace is removed rather than collapsed, so "a b" becomes "ab", and null gives
        // "".
        return text == null ? "" : text.trim().replaceAll("\\s+", "");
    }

    static String absolute(String url, String base) {
        try {
            // With no base, the url comes back unchanged; a relative url resolves against the base
            // by URI rules, and a malformed base or url makes URI throw, which also returns the
            // url as given.
            return TextUtils.isEmpty(base) ? url : URI.create(base).resolve(url).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
