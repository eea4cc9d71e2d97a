/*
 * Runs one of several SQL statements whose only argument is an int id. kind picks both the
 * statement text and how the result is read, so the two switches must stay in step. The result
 * comes back as Object, and the caller casts it to the shape its kind produces.
 */
package app.dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;
import model.FeedItem;

/**
 * The DAO queries that take one int (a row id), run through DBUtil.performBlocking; kind picks the
 * query.
 */
public final class IdQuery implements Function1<SQLiteConnection, Object> {
    public final int id;
    public final int kind;

    public IdQuery(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        String sql;
        switch (kind) {
            case 0:
                sql = "SELECT url FROM entries WHERE id = ?";
                break;
            case 3:
                sql = "DELETE FROM entries WHERE feedId = ?";
                break;
            case 6:
                sql = "SELECT * FROM feed WHERE id = ?";
                break;
            case 7:
                sql = "SELECT * FROM feed WHERE categoryId = ? ORDER BY id";
                break;
            case 8:
                sql = "SELECT * FROM feed WHERE id = ? LIMIT 1";
                break;
            default:
                sql = "SELECT * FROM entries WHERE id = ? LIMIT 1";
                break;
        }
        SQLiteStatement st = connection.prepare(sql);
        try {
            st.bindLong(1, id);
            // Result by kind: 0 gives the entry's url or null, 3 runs the delete and gives null, 6
            // and 7 give a List of FeedSource, 8 gives one FeedSource or null, and any other kind
            // gives one FeedItem or null.
            switch (kind) {
                case 0:
                    return st.step() && !st.isNull(0) ? st.getText(0) : null;
                case 3:
                    st.step();
                    return null;
                case 6:
                case 7:
                    return Rows.all(st, Rows::feedSource);
                case 8:
                    return Rows.first(st, Rows::feedSource);
                default:
                    return Rows.first(st, s -> Rows.entry(s, new FeedItem()));
            }
        } finally {
            st.close();
        }
    }
}
