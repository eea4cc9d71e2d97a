/*
 * Holds the entries table's database and adapters and runs one read, which selects the rows whose
 * ids are given inside a blocking read call.
 */
package dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

import app.dao.Rows;
import model.FeedItem;

/**
 * Generated-style DAO of the {@code entries} table (AppDatabase.entryDao()); AppDatabase_Impl sets
 * its fields.
 */
public final class EntryDao {
    public RoomDatabase database;
    public InsertionAdapter insertionAdapter;
    public DeleteOrUpdateAdapter deleteOrUpdateAdapter;

    /** The stored entries with the given ids, the fresh rows a sync notifies about. */
    @SuppressWarnings("unchecked")
    public List<FeedItem> updateUnread(List<Long> ids) {
        // The query gets one "?" per id, so three ids give IN (?,?,?).
        String sql = "SELECT * FROM entries WHERE id IN (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")";
        // The flags ask for a read-only connection and no transaction.
        return (List<FeedItem>) DBUtil.performBlocking(database, true, false, connection -> {
            var st = connection.prepare(sql);
            try {
                for (int i = 0; i < ids.size(); i++) st.bindLong(i + 1, ids.get(i));
                return Rows.all(st, s -> Rows.entry(s, new FeedItem()));
            } finally {
                // The statement is closed in finally, so it is released even when reading the rows
                // throws.
                st.close();
            }
        });
    }
}
