/*
 * Runs one write statement whose placeholders are filled in order: the optional leading value
 * first, then every element of values. The SQL needs one placeholder for each value bound this
 * way.
 */
package app.dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * A DAO write whose SQL ends in an IN list of placeholders, run through DBUtil.performBlocking: binds
 * the leading value, when there is one, then each value of the list.
 */
public final class InListQuery implements Function1<SQLiteConnection, Object> {
    public final String sql;
    public final List<?> values;
    public final Object leading;

    public InListQuery(String sql, List<?> values, Object leading) {
        this.sql = sql;
        this.values = values;
        this.leading = leading;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        SQLiteStatement st = connection.prepare(sql);
        try {
            int index = 1;
            if (leading != null) Rows.bind(st, index++, leading);
            // With no list, one NULL is bound where the list would start; because nothing equals
            // NULL, an IN (?) clause then matches no rows.
            if (values == null) st.bindNull(index);
            else for (Object value : values) Rows.bind(st, index++, value);
            st.step();
            return null;
        } finally {
            st.close();
        }
    }
}
