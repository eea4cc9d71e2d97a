/*
 * Creates positional sources over the shared query that reload when youtube_video or
 * youtube_search changes, mapping each row onto a ListEntry. The database comes from whichever of
 * the two DAO types is passed, so one factory class serves queries on either table.
 */
package paging;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import core.YoutubeVideoDao;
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
        // Any dao that is not a YoutubeSearchDao is cast to YoutubeVideoDao, so a dao of another
        // type fails here with a ClassCastException.
        this.database = dao instanceof YoutubeSearchDao ? ((YoutubeSearchDao) dao).database : ((YoutubeVideoDao) dao).database;
        this.query = query;
        this.kind = kind;
    }

    @NonNull
    @Override
    public DataSource<Integer, ListEntry> create() {
        return new Source();
    }

    final class Source extends QueryWindowSource<ListEntry> {
        Source() {
            // Both tables are watched whichever one the query reads, so a write to either of them
            // reloads the list.
            super(database, QueryDataSourceFactory.this.query, "youtube_video", "youtube_search");
        }

        @Override
        protected ListEntry read(Cursor c) {
            ListEntry v = new ListEntry();
            v.id = c.getInt(c.getColumnIndexOrThrow("id"));
            // getColumnIndex returns -1 for an absent column instead of throwing, which lets rows
            // from a table without kindId read as 0.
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
            // Likewise a table without metadata leaves it null. Every other column must be
            // present, or getColumnIndexOrThrow throws.
            int metadataColumn = c.getColumnIndex("metadata");
            v.metadata = metadataColumn < 0 ? null : c.getString(metadataColumn);
            return v;
        }
    }
}
