/*
 * Pairs the Room database with an insert adapter of kind 7, which writes entry_search rows, and an
 * update-or-delete adapter of kind 2, both shared by the DAO's methods.
 */
package dao;

import androidx.room.RoomDatabase;

/**
 * Generated-style DAO of the {@code entry_search} table, the stored results of remote feed searches
 * (AppDatabase.entrySearchDao()).
 */
public final class EntrySearchDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter = new InsertionAdapter(7);
    public final DeleteOrUpdateAdapter updateAdapter = new DeleteOrUpdateAdapter(2);

    public EntrySearchDao(RoomDatabase database) {
        this.database = database;
    }
}
