/*
 * Holds the database and an insertion adapter of table kind 0, the category table, which DaoCall
 * kind 1 writes through.
 */
package dao;

import androidx.room.RoomDatabase;

/**
 * Generated-style DAO of the {@code category} table (AppDatabase.categoryDao()).
 */
public final class CategoryDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter = new InsertionAdapter(0);

    public CategoryDao(RoomDatabase database) {
        this.database = database;
    }
}
