/*
 * The constructor registers a weakly held observer on the given tables, and its callback
 * invalidates this source. loadInitial counts the wrapped query's rows and reads the first window
 * Paging asks for, and loadRange reads later windows by offset. Both wrap the caller's SQL in an
 * outer SELECT that reuses its arguments through bound, and they pass each cursor row to the
 * subclass's read.
 */
package paging;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The paged source of a query, as Room generates it for a query that returns a DataSource.Factory:
 * each page is the query limited to a window, and a change to one of the tables invalidates the
 * source so that the list reloads. Subclasses read one row.
 */
public abstract class QueryWindowSource<T> extends PositionalDataSource<T> {
    final RoomDatabase db;
    final RoomSQLiteQuery query;
    /**
     * Kept in a field because the tracker holds the observer only weakly; without this reference
     * it could be collected and invalidations would be missed.
     */
    final InvalidationTracker.Observer observer;

    protected QueryWindowSource(RoomDatabase db, RoomSQLiteQuery query, String... tables) {
        this.db = db;
        this.query = query;
        observer = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> invalidated) {
                invalidate();
            }
        };
        db.getInvalidationTracker().addWeakObserver(observer);
    }

    protected abstract T read(Cursor cursor);

    SupportSQLiteQuery bound(String sql) {
        return new SupportSQLiteQuery() {
            @NonNull
            @Override
            public String getSql() {
                return sql;
            }

            @Override
            public void bindTo(@NonNull SupportSQLiteProgram statement) {
                // The outer SELECT adds no placeholders of its own, so the query's arguments bind
                // to the same positions as before.
                query.bindTo(statement);
            }

            @Override
            public int getArgCount() {
                return query.getArgCount();
            }
        };
    }

    int count() {
        // Wrapping the query as SELECT COUNT(*) FROM ( ... ) counts exactly the rows the query
        // returns, with its own filters applied.
        try (Cursor cursor = db.query(bound("SELECT COUNT(*) FROM ( " + query.getSql() + " )"))) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    List<T> rows(int offset, int limit) {
        List<T> rows = new ArrayList<>();
        // For offset 40 and limit 20 the SQL becomes SELECT * FROM ( query ) LIMIT 20 OFFSET 40,
        // which reads rows 41 to 60.
        try (Cursor cursor = db.query(bound("SELECT * FROM ( " + query.getSql() + " ) LIMIT " + limit + " OFFSET " + offset))) {
            while (cursor.moveToNext()) rows.add(read(cursor));
        }
        return rows;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<T> callback) {
        int total = count();
        // The total lets Paging clamp the start position and load size so that the first window
        // never runs past the last row.
        int position = computeInitialLoadPosition(params, total);
        callback.onResult(rows(position, computeInitialLoadSize(params, position, total)), position, total);
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
        callback.onResult(rows(params.startPosition, params.loadSize));
    }
}
