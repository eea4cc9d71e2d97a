package entrydata;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dao.MavModuleDao;
import model.Article;
import model.FeedEntry;
import model.FeedItem;

/**
 * The paged source of an entry list, as Room generates it for a query that returns a
 * DataSource.Factory: each page is the query limited to a window, and a change to the entries table
 * invalidates the source so that the list reloads. kind tells which list it is (0 home, 1 category,
 * 2 bookmarked, 3 feed, 4 search results in entry_search, read as Article).
 */
public final class EntrySourceFactory extends DataSource.Factory<Integer, FeedEntry> {
    public final MavModuleDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public EntrySourceFactory(MavModuleDao dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    @NonNull
    @Override
    public DataSource<Integer, FeedEntry> create() {
        return new Source(dao.database, query, kind);
    }

    static final class Source extends PositionalDataSource<FeedEntry> {
        final RoomDatabase db;
        final RoomSQLiteQuery query;
        final int kind;
        final InvalidationTracker.Observer observer;

        Source(RoomDatabase db, RoomSQLiteQuery query, int kind) {
            this.db = db;
            this.query = query;
            this.kind = kind;
            observer = new InvalidationTracker.Observer(new String[]{kind == 4 ? "entry_search" : "entries"}) {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                    invalidate();
                }
            };
            db.getInvalidationTracker().addWeakObserver(observer);
        }

        int count() {
            try (Cursor cursor = db.query(bound("SELECT COUNT(*) FROM ( " + query.getSql() + " )"))) {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        }

        List<FeedEntry> rows(int offset, int limit) {
            List<FeedEntry> rows = new ArrayList<>();
            String sql = "SELECT * FROM ( " + query.getSql() + " ) LIMIT " + limit + " OFFSET " + offset;
            try (Cursor cursor = db.query(bound(sql))) {
                while (cursor.moveToNext()) rows.add(read(cursor, kind == 4 ? new Article() : new FeedItem()));
            }
            return rows;
        }

        SupportSQLiteQuery bound(String sql) {
            return new SupportSQLiteQuery() {
                @NonNull
                @Override
                public String getSql() {
                    return sql;
                }

                @Override
                public void bindTo(@NonNull SupportSQLiteProgram statement) {
                    query.bindTo(statement);
                }

                @Override
                public int getArgCount() {
                    return query.getArgCount();
                }
            };
        }

        static FeedEntry read(Cursor c, FeedEntry e) {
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

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<FeedEntry> callback) {
            int total = count();
            int position = computeInitialLoadPosition(params, total);
            int size = computeInitialLoadSize(params, position, total);
            callback.onResult(rows(position, size), position, total);
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<FeedEntry> callback) {
            callback.onResult(rows(params.startPosition, params.loadSize));
        }
    }
}
