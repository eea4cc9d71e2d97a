/*
 * Pairs the Room database with an insert adapter of kind 3, which writes mav_module rows through
 * INSERT OR REPLACE, and an update-or-delete adapter of kind 1, both shared by the DAO's methods.
 */
package entrysearch;

import androidx.room.RoomDatabase;

import dao.DeleteOrUpdateAdapter;
import dao.InsertionAdapter;

/**
 * Generated-style DAO of the {@code mav_module} table, the YouTube kinds of the video module
 * (AppDatabase.mavModuleDao()).
 */
public final class MavModuleDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter = new InsertionAdapter(3);
    public final DeleteOrUpdateAdapter updateAdapter = new DeleteOrUpdateAdapter(1);

    public MavModuleDao(RoomDatabase database) {
        this.database = database;
    }
}
