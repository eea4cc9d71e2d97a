/*
 * Hands Room's paging a fresh positional source over the shared query each time one is asked for.
 * Each source watches entry_search when kind is 4 and entries otherwise, and maps every row of a
 * window onto a new Article or FeedItem by column name. Counting, windowing and invalidation all
 * live in QueryWindowSource, so this class only chooses the watched table and the row type.
 */
package entrydata;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import dao.EntryDao;
import model.Article;
import model.FeedEntry;
import model.FeedItem;
import paging.QueryWindowSource;

/**
 * The paged source of an entry list, as Room generates it for a query that returns a
 * DataSource.Factory: each page is the query limited to a window, and a change to the entries table
 * invalidates the source so that the list reloads. kind tells which list it is (0 home, 1 category,
 * 2 bookmarked, 3 feed, 4 search results in entry_search, read as Article).
 */
public final class EntrySourceFactory extends DataSource.Factory<Integer, FeedEntry> {
    public final EntryDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public EntrySourceFactory(EntryDao dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    @NonNull
    @Override
    public DataSource<Integer, FeedEntry> create() {
        // Paging asks the factory for a new source after each invalidation, so every reload gets
        // its own source and observer over the same query.
        return new Source(dao.database, query, kind);
    }

    static final class Source extends QueryWindowSource<FeedEntry> {
        final int kind;

        Source(RoomDatabase db, RoomSQLiteQuery query, int kind) {
            // Only writes to this one table invalidate the source; writes to any other table leave
            // the list as it is.
            super(db, query, kind == 4 ? "entry_search" : "entries");
            this.kind = kind;
        }

        @Override
        protected FeedEntry read(Cursor cursor) {
            // Search rows become Article so they carry that type, but only the FeedEntry columns
            // are filled; savedAt, author, content and streamData keep their defaults.
            return read(cursor, kind == 4 ? new Article() : new FeedItem());
        }

        static FeedEntry read(Cursor c, FeedEntry e) {
            // getColumnIndexOrThrow throws when a column is absent, so every query behind these
            // lists must select all sixteen columns read here.
            e.id = c.getInt(c.getColumnIndexOrThrow("id"));
            e.feedId = c.getInt(c.getColumnIndexOrThrow("feedId"));
            e.postId = c.getString(c.getColumnIndexOrThrow("postId"));
            e.title = c.getString(c.getColumnIndexOrThrow("title"));
            e.date = c.getString(c.getColumnIndexOrThrow("date"));
            e.dateMillis = c.getLong(c.getColumnIndexOrThrow("dateMillis"));
            e.url = c.getString(c.getColumnIndexOrThrow("url"));
            e.thumbUrl = c.getString(c.getColumnIndexOrThrow("thumbUrl"));
            e.excerpt = c.getString(c.getColumnIndexOrThrow("excerpt"));
            e.isUnread = c.getInt(c.getColumnIndexOrThrow("isUnread"));
            e.isBookmarked = c.getInt(c.getColumnIndexOrThrow("isBookmarked"));
            e.feedTitle = c.getString(c.getColumnIndexOrThrow("feedTitle"));
            e.isShowInHome = c.getInt(c.getColumnIndexOrThrow("isShowInHome"));
            e.isHidden = c.getInt(c.getColumnIndexOrThrow("isHidden"));
            e.isVisitWebsite = c.getInt(c.getColumnIndexOrThrow("isVisitWebsite"));
            e.isOpenInBrowser = c.getInt(c.getColumnIndexOrThrow("isOpenInBrowser"));
            return e;
        }
    }
}
