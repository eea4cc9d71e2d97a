package app.task;

import androidx.room.util.DBUtil;

import com.prisalia.app.db.AppDatabase;

import java.util.List;

/**
 * Database work handed to another thread or transaction; kind 22 inserts the seed feeds and YouTube
 * kinds that AppDatabase.prepopulate parsed from the assets.
 */
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        AppDatabase db = (AppDatabase) first;
        DBUtil.performBlocking(db, false, true, connection -> {
            db.categoryDao().insertionAdapter.insert(connection, (List<?>) second);
            db.entrySearchDao().insertionAdapter.insert(connection, (List<?>) third);
            return null;
        });
    }
}
