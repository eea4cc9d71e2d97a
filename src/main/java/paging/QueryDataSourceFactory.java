package paging;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dao.YoutubeVideoDao;
import listing.ListEntry;
import youtube.YoutubeSearchDao;

/**
 * The paged source of a video list (youtube_video or youtube_search rows), as Room generates it for a
 * query that returns a DataSource.Factory; kind is 0 for a channel's videos and 1 otherwise.
 */
public final class QueryDataSourceFactory extends DataSource.Factory<Integer, ListEntry> {
    public final RoomDatabase database;
    public final RoomSQLiteQuery query;
    public final int kind;

    public QueryDataSourceFactory(Object dao, RoomSQLiteQuery query, int kind) {
        this.database = dao instanceof YoutubeSearchDao ? ((YoutubeSearchDao) dao).database : ((YoutubeVideoDao) dao).database;
        this.query = query;
        this.kind = kind;
    }

    @NonNull
    @Override
    public DataSource<Integer, ListEntry> create() {
        return new Source();
    }

    final class Source extends PositionalDataSource<ListEntry> {
        final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(new String[]{"youtube_video", "youtube_search"}) {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                invalidate();
            }
        };

        Source() {
            database.getInvalidationTracker().addWeakObserver(observer);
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

        int count() {
            try (Cursor cursor = database.query(bound("SELECT COUNT(*) FROM ( " + query.getSql() + " )"))) {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        }

        List<ListEntry> rows(int offset, int limit) {
            List<ListEntry> rows = new ArrayList<>();
            try (Cursor c = database.query(bound("SELECT * FROM ( " + query.getSql() + " ) LIMIT " + limit + " OFFSET " + offset))) {
                while (c.moveToNext()) {
                    ListEntry v = new ListEntry();
                    v.id = c.getInt(c.getColumnIndexOrThrow("id"));
                    int kindColumn = c.getColumnIndex("kindId");
                    v.kindId = kindColumn < 0 ? 0 : c.getInt(kindColumn);
                    v.videoId = c.getString(c.getColumnIndexOrThrow("videoId"));
                    v.title = c.getString(c.getColumnIndexOrThrow("title"));
                    v.channelTitle = c.getString(c.getColumnIndexOrThrow("channelTitle"));
                    v.channelId = c.getString(c.getColumnIndexOrThrow("channelId"));
                    v.publishedAt = c.getString(c.getColumnIndexOrThrow("publishedAt"));
                    v.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
                    v.duration = c.getString(c.getColumnIndexOrThrow("duration"));
                    v.viewCount = c.getString(c.getColumnIndexOrThrow("viewCount"));
                    v.thumbnailUrl = c.getString(c.getColumnIndexOrThrow("thumbnailUrl"));
                    v.isLive = c.getInt(c.getColumnIndexOrThrow("isLive"));
                    int metadataColumn = c.getColumnIndex("metadata");
                    v.metadata = metadataColumn < 0 ? null : c.getString(metadataColumn);
                    rows.add(v);
                }
            }
            return rows;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<ListEntry> callback) {
            int total = count();
            int position = computeInitialLoadPosition(params, total);
            callback.onResult(rows(position, computeInitialLoadSize(params, position, total)), position, total);
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<ListEntry> callback) {
            callback.onResult(rows(params.startPosition, params.loadSize));
        }
    }
}
