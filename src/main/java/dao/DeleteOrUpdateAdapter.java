/*
 * Maps its kind to a Columns table kind, builds one statement from that table's column list, and
 * binds an entity's values by position; Room prepares the query and calls bind for each entity.
 */
package dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import app.dao.Rows;

/**
 * Room update and delete adapter, by primary key: 0 updates entries, 1 updates mav_module, 2 updates
 * entry_search, 3 deletes and 4 updates youtube_video.
 */
public final class DeleteOrUpdateAdapter extends EntityDeleteOrUpdateAdapter<Object> {
    public final int kind;

    public DeleteOrUpdateAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 3 and 4, and any unlisted kind, map to youtube_video (6).
     */
    int table() {
        switch (kind) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 7;
            default:
                return 6;
        }
    }

    @NonNull
    @Override
    protected String createQuery() {
        String table = Columns.table(table());
        if (kind == 3) return "DELETE FROM `" + table + "` WHERE `id` = ?";
        String[] columns = Columns.of(table());
        // For kind 1 this builds UPDATE OR ABORT `mav_module` SET `id` = ?,`source` = ?, … ,`isUc`
        // = ? WHERE `id` = ?, with seven placeholders, and id is set to its own value.
        StringBuilder sql = new StringBuilder("UPDATE OR ABORT `").append(table).append("` SET ");
        for (int i = 0; i < columns.length; i++) sql.append(i == 0 ? "" : ",").append('`').append(columns[i]).append("` = ?");
        return sql.append(" WHERE `id` = ?").toString();
    }

    @Override
    protected void bind(@NonNull SQLiteStatement statement, Object entity) {
        Object[] values = Columns.values(table(), entity);
        if (kind == 3) {
            Rows.bind(statement, 1, values[0]);
            return;
        }
        for (int i = 0; i < values.length; i++) Rows.bind(statement, i + 1, values[i]);
        // The id from values[0] fills the last placeholder, the WHERE clause, at index length + 1,
        // which is 7 for mav_module's six columns.
        Rows.bind(statement, values.length + 1, values[0]);
    }
}
