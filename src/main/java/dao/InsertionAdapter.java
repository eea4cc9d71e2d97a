/*
 * Builds one INSERT OR REPLACE statement for the table that kind picks, taking the column list
 * from Columns. It then binds an entity's values in that same column order. Room prepares the
 * statement from createQuery and calls bind for each entity it inserts, and a row with the same
 * key is replaced.
 */
package dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import app.dao.Rows;

/**
 * Room insertion adapter for every table; kind picks the table: 0 category, 1 entries, 2 feed,
 * 3 mav_module, 5 youtube_search, 6 youtube_video, 7 entry_search. An id of 0 lets SQLite assign one.
 */
public final class InsertionAdapter extends EntityInsertAdapter<Object> {
    public final int kind;

    public InsertionAdapter(int kind) {
        this.kind = kind;
    }

    @NonNull
    @Override
    protected String createQuery() {
        String[] columns = Columns.of(kind);
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO `").append(Columns.table(kind)).append("` (");
        // The first placeholder turns 0 into NULL so SQLite assigns the key, and each later column
        // adds ",?". With columns a, b, c of table t, the result is INSERT OR REPLACE INTO `t`
        // (`a`,`b`,`c`) VALUES (nullif(?, 0),?,?).
        StringBuilder values = new StringBuilder("nullif(?, 0)");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ",").append('`').append(columns[i]).append('`');
            if (i > 0) values.append(",?");
        }
        return sql.append(") VALUES (").append(values).append(")").toString();
    }

    @Override
    protected void bind(@NonNull SQLiteStatement statement, Object entity) {
        Object[] values = Columns.values(kind, entity);
        // SQLite placeholders count from 1, hence i + 1. Columns.values must return the values in
        // the order of Columns.of for the same kind.
        for (int i = 0; i < values.length; i++) Rows.bind(statement, i + 1, values[i]);
    }
}
