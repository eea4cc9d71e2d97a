/*
 * Copies the current row of a prepared SQLiteStatement onto entity objects, looking columns up by
 * name. It also offers helpers to read one row or all rows and to bind plain Java values. Query
 * classes prepare a statement, bind values through bind, and pass a reader such as feedSource or
 * entry to first or all.
 */
package app.dao;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import feeds.Category;
import feeds.FeedSource;
import listing.ListEntry;
import model.Article;
import model.FeedEntry;
import model.FeedItem;
import youtube.YoutubeKind;

/**
 * Reads the rows of the app's tables into their entity classes, the way Room's generated DAO code
 * does: columns are looked up by name, and a column the query did not select is left at its default.
 */
public final class Rows {
    private Rows() {
    }

    /**
     * Returns null both for a column the query did not select and for an SQL NULL, so the caller
     * cannot tell the two apart.
     */
    static String text(SQLiteStatement st, String column) {
        int index = SQLiteStatementUtil.getColumnIndex(st, column);
        return index < 0 || st.isNull(index) ? null : st.getText(index);
    }

    /**
     * A column the query did not select reads as 0, the same as a false flag.
     */
    static long number(SQLiteStatement st, String column) {
        int index = SQLiteStatementUtil.getColumnIndex(st, column);
        return index < 0 ? 0 : st.getLong(index);
    }

    public static FeedSource feedSource(SQLiteStatement st) {
        FeedSource f = new FeedSource();
        // Integer columns are read as long and narrowed with a cast, so a value beyond int range
        // wraps around.
        f.id = (int) number(st, "id");
        f.categoryId = (int) number(st, "categoryId");
        f.name = text(st, "name");
        f.url = text(st, "url");
        f.web = text(st, "web");
        f.googleBlogId = text(st, "googleBlogId");
        f.orderBy = text(st, "orderBy");
        f.maxResults = (int) number(st, "maxResults");
        f.isJson = (int) number(st, "isJson");
        f.isFetch = (int) number(st, "isFetch");
        f.isNotify = (int) number(st, "isNotify");
        f.isSearch = (int) number(st, "isSearch");
        f.isShowInHome = (int) number(st, "isShowInHome");
        f.isHidden = (int) number(st, "isHidden");
        f.isVisitWeb = (int) number(st, "isVisitWeb");
        f.isOpenInBrowser = (int) number(st, "isOpenInBrowser");
        return f;
    }

    public static Category category(SQLiteStatement st) {
        Category c = new Category();
        c.id = (int) number(st, "id");
        c.title = text(st, "title");
        return c;
    }

    public static YoutubeKind youtubeKind(SQLiteStatement st) {
        YoutubeKind k = new YoutubeKind();
        k.id = (int) number(st, "id");
        k.source = text(st, "source");
        k.kindId = text(st, "kindId");
        k.title = text(st, "title");
        k.order = (int) number(st, "order");
        k.isUc = (int) number(st, "isUc");
        return k;
    }

    public static ListEntry video(SQLiteStatement st) {
        ListEntry v = new ListEntry();
        v.id = (int) number(st, "id");
        v.kindId = (int) number(st, "kindId");
        v.videoId = text(st, "videoId");
        v.title = text(st, "title");
        v.channelTitle = text(st, "channelTitle");
        v.channelId = text(st, "channelId");
        v.publishedAt = text(st, "publishedAt");
        v.timestamp = number(st, "timestamp");
        v.duration = text(st, "duration");
        v.viewCount = text(st, "viewCount");
        v.thumbnailUrl = text(st, "thumbnailUrl");
        v.isLive = (int) number(st, "isLive");
        v.metadata = text(st, "metadata");
        return v;
    }

    /**
     * Fills an entry the caller supplies, so one reader serves every FeedEntry subtype. The shared
     * columns come first, then author, content and streamData for FeedItem, and savedAt for
     * Article. It returns the same object so it can be the body of a lambda, as in first(st, s ->
     * entry(s, new FeedItem())).
     */
    public static <T extends FeedEntry> T entry(SQLiteStatement st, T e) {
        e.id = (int) number(st, "id");
        e.feedId = (int) number(st, "feedId");
        e.postId = text(st, "postId");
        e.title = text(st, "title");
        e.date = text(st, "date");
        e.dateMillis = number(st, "dateMillis");
        e.url = text(st, "url");
        e.thumbUrl = text(st, "thumbUrl");
        e.excerpt = text(st, "excerpt");
        e.isUnread = (int) number(st, "isUnread");
        e.isBookmarked = (int) number(st, "isBookmarked");
        e.feedTitle = text(st, "feedTitle");
        e.isShowInHome = (int) number(st, "isShowInHome");
        e.isHidden = (int) number(st, "isHidden");
        e.isVisitWebsite = (int) number(st, "isVisitWebsite");
        e.isOpenInBrowser = (int) number(st, "isOpenInBrowser");
        if (e instanceof FeedItem) {
            FeedItem item = (FeedItem) e;
            item.author = text(st, "author");
            item.content = text(st, "content");
            item.streamData = text(st, "streamData");
        }
        if (e instanceof Article) ((Article) e).savedAt = number(st, "savedAt");
        return e;
    }

    /** Reads every row of a query; reader turns the statement's current row into an object. */
    public static <T> List<T> all(SQLiteStatement st, java.util.function.Function<SQLiteStatement, T> reader) {
        // The reader runs while the statement sits on the current row, so it should only read
        // columns and never step the statement itself.
        List<T> rows = new ArrayList<>();
        while (st.step()) rows.add(reader.apply(st));
        return rows;
    }

    /** The first row of a query, or null when it has none. */
    public static <T> T first(SQLiteStatement st, java.util.function.Function<SQLiteStatement, T> reader) {
        // Only one step is taken, so any further rows stay unread until the caller closes the
        // statement.
        return st.step() ? reader.apply(st) : null;
    }

    /**
     * Every Number, Double included, is bound as an integer through longValue, so 2.7 binds as 2.
     * A Boolean binds as 1 or 0, and anything else binds as its toString text.
     */
    public static void bind(SQLiteStatement st, int index, Object value) {
        if (value == null) st.bindNull(index);
        else if (value instanceof Number) st.bindLong(index, ((Number) value).longValue());
        else if (value instanceof Boolean) st.bindLong(index, ((Boolean) value) ? 1 : 0);
        else st.bindText(index, value.toString());
    }
}
