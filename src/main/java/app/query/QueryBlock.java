/*
 * Runs a fixed SQL statement on a Room connection and returns its result, with kind choosing the
 * statement. invoke maps kind to SQL. execute runs the statements that return nothing, and query
 * turns rows into objects through Rows helpers, picking the mapper by a second kind. Both close
 * the statement in a finally block, so it is released even when a step or a mapping throws.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.dao.Rows;
import kotlin.jvm.functions.Function1;

/**
 * The DAO queries that take no argument, run through DBUtil.performBlocking; kind picks the query.
 */
public final class QueryBlock implements Function1<SQLiteConnection, Object> {
    public final int kind;

    public QueryBlock(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        // Kinds 18 and 19 share the mav_module query, and any kind not listed here, 21 included,
        // reads youtube_video.
        switch (kind) {
            case 5:
                return query(connection, "SELECT * FROM category ORDER BY id", 5);
            case 7:
                return query(connection, "SELECT url FROM entries WHERE isBookmarked = 1", 7);
            case 9:
                return query(connection, "SELECT id FROM entries WHERE isBookmarked = 0 ORDER BY dateMillis DESC, id DESC", 9);
            case 10:
                return query(connection, "SELECT url FROM entries WHERE isUnread = 0", 10);
            case 11:
                return execute(connection, "DELETE FROM youtube_search");
            case 14:
                return query(connection, "SELECT * FROM feed ORDER BY id", 14);
            case 15:
                // query binds the name placeholder to DeepLink, so this finds the first hidden
                // feed with that name.
                return query(connection, "SELECT * FROM feed WHERE name = ? AND isHidden = 1 LIMIT 1", 15);
            case 17:
                return execute(connection, "DELETE FROM mav_module");
            case 18:
            case 19:
                return query(connection, "SELECT * FROM mav_module ORDER BY `order`, id", 18);
            case 20:
                return execute(connection, "DELETE FROM entry_search");
            default:
                return query(connection, "SELECT * FROM youtube_video", 21);
        }
    }

    static Object execute(SQLiteConnection connection, String sql) {
        SQLiteStatement st = connection.prepare(sql);
        try {
            // One step runs a DELETE to completion, and null is returned as the block's result.
            st.step();
            return null;
        } finally {
            st.close();
        }
    }

    static Object query(SQLiteConnection connection, String sql, int kind) {
        SQLiteStatement st = connection.prepare(sql);
        try {
            switch (kind) {
                case 5:
                    return Rows.all(st, Rows::category);
                case 7:
                case 10:
                    return Rows.all(st, s -> s.getText(0));
                case 9:
                    // Ids are read as long and narrowed to int.
                    return Rows.all(st, s -> (int) s.getLong(0));
                case 14:
                    return Rows.all(st, Rows::feedSource);
                case 15:
                    // SQLite parameters are numbered from 1, so 1 is the single name placeholder.
                    st.bindText(1, "DeepLink");
                    return Rows.first(st, Rows::feedSource);
                case 18:
                    return Rows.all(st, Rows::youtubeKind);
                default:
                    return Rows.all(st, Rows::video);
            }
        } finally {
            st.close();
        }
    }
}
