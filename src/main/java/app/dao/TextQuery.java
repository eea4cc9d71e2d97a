/*
 * Runs one of several SQL statements whose only argument is a text value, with kind selecting the
 * statement. It reads the result in the shape that statement needs: entry lists for full-text
 * search and related entries, a single entry, Article, FeedSource or YoutubeKind, or nothing for
 * deletes. The SQL switch and the reader switch must agree on every kind.
 */
package app.dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;
import model.Article;
import model.FeedItem;

/**
 * The DAO queries that take one text value (a url, a name, a YouTube id), run through
 * DBUtil.performBlocking; kind picks the query.
 */
public final class TextQuery implements Function1<SQLiteConnection, Object> {
    public final String value;
    public final int kind;

    public TextQuery(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        String sql;
        switch (kind) {
            case 2:
                sql = "SELECT entries.* FROM entries JOIN entries_fts ON entries.id = entries_fts.docid"
                        + " WHERE entries_fts MATCH ? ORDER BY entries.dateMillis DESC";
                break;
            case 3:
                // Kind 3 returns up to ten of the newest entries whose url differs from the given
                // one, one row per url. ?1 lets the one bound value fill every occurrence.
                sql = "SELECT * FROM entries WHERE url != ?1 GROUP BY url ORDER BY dateMillis DESC LIMIT 10";
                break;
            case 4:
                // Kind 4 narrows that to entries of the same feed as the entry with the given url.
                // When no entry has that url, the subquery yields NULL and no rows match.
                sql = "SELECT * FROM entries WHERE feedId = (SELECT feedId FROM entries WHERE url = ?1) AND url != ?1"
                        + " GROUP BY url ORDER BY dateMillis DESC LIMIT 10";
                break;
            case 5:
                sql = "DELETE FROM entries WHERE url = ?";
                break;
            case 6:
                sql = "SELECT * FROM entry_search WHERE url = ? LIMIT 1";
                break;
            case 7:
                sql = "DELETE FROM entry_search WHERE url = ?";
                break;
            case 8:
                sql = "SELECT * FROM feed WHERE name = ? LIMIT 1";
                break;
            case 9:
                sql = "SELECT * FROM mav_module WHERE kindId = ? LIMIT 1";
                break;
            default:
                sql = "SELECT * FROM entries WHERE url = ? LIMIT 1";
                break;
        }
        SQLiteStatement st = connection.prepare(sql);
        try {
            // A search text is matched as one phrase, each word also as a prefix.
            Rows.bind(st, 1, kind == 2 ? "\"" + value.replace("\"", " ") + "*\"" : value);
            switch (kind) {
                case 2:
                case 3:
                case 4:
                    return Rows.all(st, s -> Rows.entry(s, new FeedItem()));
                case 6:
                    return Rows.first(st, s -> Rows.entry(s, new Article()));
                case 8:
                    return Rows.first(st, Rows::feedSource);
                case 5:
                case 7:
                    st.step();
                    return null;
                case 9:
                    return Rows.first(st, Rows::youtubeKind);
                default:
                    return Rows.first(st, s -> Rows.entry(s, new FeedItem()));
            }
        } finally {
            st.close();
        }
    }
}
