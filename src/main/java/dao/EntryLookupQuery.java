/*
 * Builds one SQL statement from kind, binds the id and url to it, and runs it on the connection it
 * is handed. It returns either a count or a single mapped row, and closes the statement before
 * returning.
 */
package dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.dao.Rows;
import kotlin.jvm.functions.Function1;
import model.FeedItem;

/**
 * An entries lookup by link, run through DBUtil.performBlocking: kind 0 counts the stored rows with
 * that url, kind 1 reads the first of them; the id takes no part. Kinds 5 (count) and 4 (read) look up a
 * youtube_video row by its kind (the id) and its YouTube id (the url).
 */
public final class EntryLookupQuery implements Function1<SQLiteConnection, Object> {
    public final int id;
    public final int kind;
    public final String url;

    public EntryLookupQuery(int id, int kind, String url) {
        this.id = id;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        // Kinds 4 and up query youtube_video and the others entries, and only kinds 0 and 5 count.
        // For example, kind 5 with id 3 gives SELECT COUNT(*) FROM youtube_video WHERE kindId = ?
        // AND videoId = ?, bound to 3 and the url.
        boolean video = kind >= 4, count = kind == 0 || kind == 5;
        String where = video ? "youtube_video WHERE kindId = ? AND videoId = ?" : "entries WHERE url = ?";
        SQLiteStatement st = connection.prepare(count ? "SELECT COUNT(*) FROM " + where : "SELECT * FROM " + where + " LIMIT 1");
        try {
            // The id fills the first placeholder only in video lookups, which moves the url to the
            // second.
            if (video) Rows.bind(st, 1, id);
            Rows.bind(st, video ? 2 : 1, url);
            // COUNT(*) yields one row and the cast narrows its long to int; the fallback 0 only
            // covers a step that yields none.
            if (count) return st.step() ? (int) st.getLong(0) : 0;
            if (video) return Rows.first(st, Rows::video);
            return Rows.first(st, s -> Rows.entry(s, new FeedItem()));
        } finally {
            st.close();
        }
    }
}
