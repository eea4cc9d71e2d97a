/*
 * Holds only the database it works on and an InsertionAdapter created with kind 5; this class
 * itself declares no query or insert method.
 */
package youtube;

import androidx.room.RoomDatabase;

import dao.InsertionAdapter;

/**
 * Generated-style DAO of the {@code youtube_search} table, the results of a YouTube search
 * (AppDatabase.youtubeSearchDao(); kind 0 is the only one).
 */
public final class YoutubeSearchDao {
    public final int kind;
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter = new InsertionAdapter(5);

    public YoutubeSearchDao(int kind, RoomDatabase database) {
        this.kind = kind;
        this.database = database;
    }
}
