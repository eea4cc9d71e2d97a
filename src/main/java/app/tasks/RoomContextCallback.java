/*
 * Room calls onCreate when the database file is first created and onDestructiveMigration after
 * tables are dropped during a migration. The first queues RunnableTask kind 5 with the context and
 * executor holder; the second queues BackgroundTask kind 4 with the context.
 */
package app.tasks;

import app.activity.RunnableTask;
import app.support.BackgroundTask;
import app.support.ExecutorHolder;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;

/**
 * Both callbacks run the superclass handling first, then queue a task on the holder's
 * single-thread executor. Queued tasks therefore run one at a time, in the order they were
 * submitted.
 */
public final class RoomContextCallback extends RoomDatabase.Callback {

    public final ExecutorHolder executors;
    public final Context context;

    public RoomContextCallback(ExecutorHolder executorHolder, Context context) {
        this.executors = executorHolder;
        this.context = context;
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        super.onCreate(db);
        // Queuing lets onCreate return without waiting for the task.
        executors.singleThreadExecutor.execute(new RunnableTask(this.context, 5, executors));
    }

    @Override
    public final void onDestructiveMigration(SupportSQLiteDatabase db) {
        super.onDestructiveMigration(db);
        executors.singleThreadExecutor.execute(new BackgroundTask(this.context, 4));
    }
}
