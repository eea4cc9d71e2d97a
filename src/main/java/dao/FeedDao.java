/*
 * Pairs the Room database with an insert adapter of kind 2, which writes feed rows through INSERT
 * OR REPLACE.
 */
package dao;

import androidx.room.RoomDatabase;

/**
 * Generated-style DAO of the {@code feed} table (AppDatabase.feedDao()).
 */
public final class FeedDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter = new InsertionAdapter(2);

    public FeedDao(RoomDatabase database) {
        this.database = database;
    }
}
