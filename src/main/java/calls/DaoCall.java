/*
 * Body of a Room blocking call: it casts the held DAO according to kind and writes the held value
 * through that DAO's adapter on the given connection, and whatever invoke returns becomes
 * performBlocking's result.
 */
package calls;

import androidx.sqlite.SQLiteConnection;

import core.YoutubeVideoDao;
import dao.CategoryDao;
import dao.EntryDao;
import kotlin.jvm.functions.Function1;
import youtube.YoutubeSearchDao;

/**
 * A DAO write of one value through the DAO's adapters, run through DBUtil.performBlocking: kind 1
 * inserts a category and kind 2 an entry, each returning its row id; kind 4 inserts a list of youtube_search rows; kind 5 deletes a list of
 * youtube_video rows.
 */
public final class DaoCall implements Function1<SQLiteConnection, Object> {
    public final Object dao;
    public final int kind;
    public final Object value;

    public DaoCall(Object dao, int kind, Object value) {
        this.dao = dao;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        switch (kind) {
            case 1:
                // The caller gets back the row id of the inserted row.
                return ((CategoryDao) dao).insertionAdapter.insertAndReturnId(connection, value);
            case 2:
                return ((EntryDao) dao).insertionAdapter.insertAndReturnId(connection, value);
            case 4:
                ((YoutubeSearchDao) dao).insertionAdapter.insert(connection, (Iterable<?>) value);
                // The list insert has nothing to hand back, so null is returned.
                return null;
            default:
                // Every kind other than 1, 2 and 4 lands here, so the DAO must be a
                // YoutubeVideoDao and the value an Iterable; the result is the count of deleted
                // rows.
                return ((YoutubeVideoDao) dao).deletionAdapter.handleMultiple(connection, (Iterable<?>) value);
        }
    }
}
