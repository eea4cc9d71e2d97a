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
public final class ContextExecutorListener extends RoomDatabase.Callback {

    public final ExecutorHolder taskRunner;
    public final Context context;

    public ContextExecutorListener(ExecutorHolder executorHolder, Context context) {
        taskRunner = executorHolder;
        this.context = context;
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase location) {
        super.onCreate(location);
        taskRunner.singleThreadExecutor.execute(new RunnableTask(this.context, 5, taskRunner));
    }

    @Override
    public final void onDestructiveMigration(SupportSQLiteDatabase location) {
        super.onDestructiveMigration(location);
        taskRunner.singleThreadExecutor.execute(new BackgroundTask(this.context, 4));
    }
}
