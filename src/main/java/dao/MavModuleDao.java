package dao;

import androidx.room.RoomDatabase;

/**
 * Generated-style DAO of the {@code entries} table (AppDatabase.mavModuleDao()); AppDatabase_Impl sets
 * its fields.
 */
public final class MavModuleDao {
    public RoomDatabase database;
    public InsertionAdapter insertionAdapter;
    public DeleteOrUpdateAdapter deleteOrUpdateAdapter;
}
