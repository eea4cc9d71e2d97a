/*
 * Checks the feed parsers against files under stubs/feeds and against inline XML.
 * app.rss.FeedParser.parseStream turns RSS or Atom into a list of FeedItem, and the static
 * parseCustomStream turns JSON post lists into the same type. Each case builds its FeedSource
 * through source(), which fixes the id, name and home flag that the parsed items are expected to
 * carry. No database or network is involved, so only the parsing rules are exercised.
 */
package com.prisalia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

import feeds.FeedSource;
import model.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed parsers' rules: RSS and Atom, WordPress and Blogger answers, missing dates, malformed feeds. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal FeedSource with isShowInHome set to 1, so a test can see that items copy
     * the flag. blogId is passed through: the Blogger case uses "7001", the same id as in its
     * answer file's path, and every other case uses an empty string.
     */
    private static FeedSource source(int id, String blogId) {
        FeedSource source = new FeedSource();
        source.id = id;
        source.name = "Source " + id;
        source.googleBlogId = blogId;
        source.isShowInHome = 1;
        return source;
    }

    /**
     * Parses an inline string as feed 1 with no blog id. getBytes uses the platform charset, so
     * the inline samples keep to plain ASCII.
     */
    private ArrayList<FeedItem> rss(String xml) {
        return new app.rss.FeedParser().parseStream(context, source(1, ""), new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void rssAndAtomItemsCarryTheirLinksAuthorsDatesAndTheirFeedsFlags() throws Exception {
        ArrayList<FeedItem> news = new app.rss.FeedParser().parseStream(context, source(1, ""), new FileInputStream("stubs/feeds/news/rss.xml"));
        ArrayList<FeedItem> sports = new app.rss.FeedParser().parseStream(context, source(2, ""), new FileInputStream("stubs/feeds/sports/atom.xml"));
        assertEquals(3, news.size());
        assertEquals(3, sports.size());
        FeedItem bridge = news.stream().filter(e -> e.title.startsWith("Bridge")).findFirst().get();
        assertEquals("http://127.0.0.1:8089/news/bridge-reopens", bridge.url);
        assertEquals("Ana Reyes", bridge.author);
        assertEquals(1797240600000L, bridge.dateMillis);
        assertEquals(1, bridge.isShowInHome);
        FeedItem derby = sports.stream().filter(e -> e.title.startsWith("Home team")).findFirst().get();
        assertEquals("http://127.0.0.1:8089/sports/derby", derby.url);
        assertEquals("Sam Ortiz", derby.author);
        // The sports file was parsed with source(2, ""), so feedId 2 shows that each item takes
        // its id from the FeedSource it was parsed for.
        assertEquals(2, derby.feedId);
        // An https link comes out exactly as written.
        assertEquals("https://x/2", rss("<rss><channel><item><title>Secure</title><link>https://x/2</link></item></channel></rss>").get(0).url);
    }

    @Test
    public void anItemWithoutADateIsDatedNowAndAMalformedFeedGivesNothing() {
        long before = System.currentTimeMillis();
        ArrayList<FeedItem> items = rss("<rss><channel><item><title>Undated</title><link>http://x/1</link></item></channel></rss>");
        assertEquals(1, items.size());
        // The lower bound allows one second of slack between reading the clock here and the parser
        // dating the undated item. There is no upper bound.
        assertTrue(items.get(0).dateMillis >= before - 1000);
        // A well-formed HTML page that is neither RSS nor Atom yields an empty list instead of an
        // exception.
        assertTrue(rss("<html><body><p>not a feed</p></body></html>").isEmpty());
    }

    @Test
    public void wordPressAndBloggerAnswersBecomeEntries() throws Exception {
        ArrayList<FeedItem> press = com.prisalia.app.parser.FeedParser.parseCustomStream(context, source(3, ""),
                new FileInputStream("stubs/feeds/press/wp-json/wp/v2/posts.json"));
        assertEquals(3, press.size());
        assertEquals("Council approves the budget", press.get(0).title);
        assertEquals("Press Office", press.get(0).author);
        assertEquals("http://127.0.0.1:8089/press/budget.png", press.get(0).thumbUrl);
        // The post's id from the JSON is kept as a string.
        assertEquals("301", press.get(0).postId);

        ArrayList<FeedItem> blog = com.prisalia.app.parser.FeedParser.parseCustomStream(context, source(4, "7001"),
                new FileInputStream("stubs/feeds/blogger/v3/blogs/7001/posts.json"));
        assertEquals(3, blog.size());
        assertEquals("Coach Kim", blog.get(0).author);
        assertEquals("http://127.0.0.1:8089/blog/winter-training", blog.get(0).url);
    }
}
