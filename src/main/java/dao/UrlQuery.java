/*
 * Counts the rows that share a title and author, in entry_search for kind 1 and in entries for any
 * other kind, on the connection it is handed. The statement is closed on every path.
 */
package dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.dao.Rows;
import kotlin.jvm.functions.Function1;

/**
 * Kind 0 counts the stored entries with the same title and author, the duplicates that a feed
 * lists again under another link; kind 1 counts them among the stored search results. Run through
 * DBUtil.performBlocking.
 */
public final class UrlQuery implements Function1<SQLiteConnection, Object> {
    public final String title;
    public final int id;
    public final int kind;
    public final String author;

    public UrlQuery(String title, int id, int kind, String author) {
        this.title = title;
        this.id = id;
        this.kind = kind;
        this.author = author;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        // IS rather than = lets a null author match stored rows whose author is null, which =
        // never does in SQL.
        SQLiteStatement st = connection.prepare("SELECT COUNT(*) FROM " + (kind == 1 ? "entry_search" : "entries") + " WHERE title = ? AND author IS ?");
        try {
            Rows.bind(st, 1, title);
            Rows.bind(st, 2, author);
            // COUNT(*) always yields one row, so the 0 only guards a step that returns none.
            return st.step() ? (int) st.getLong(0) : 0;
        } finally {
            st.close();
        }
    }
}
