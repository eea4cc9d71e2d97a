/*
 * Holds the database and adapters of the youtube_video table; DaoCall reads its deletion adapter,
 * and EntryInsertQuery reads its insertion and update adapters.
 */
package core;

import androidx.room.RoomDatabase;

import dao.DeleteOrUpdateAdapter;
import dao.InsertionAdapter;

/**
 * Generated-style DAO of the {@code youtube_video} table, the videos of the video module's kinds
 * (AppDatabase.youtubeVideoDao()); AppDatabase_Impl sets its fields.
 */
public final class YoutubeVideoDao {
    public RoomDatabase database;
    public InsertionAdapter insertionAdapter;
    public DeleteOrUpdateAdapter deletionAdapter;
    public DeleteOrUpdateAdapter updateAdapter;
}
