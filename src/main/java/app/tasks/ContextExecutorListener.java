package app.tasks;

import app.activity.RunnableTask;
import app.support.BackgroundTask;
import app.support.ExecutorHolder;

import T1.w_2;

import android.content.Context;

/**
 * Both callbacks run the superclass handling first, then queue a task on the holder's
 * single-thread executor. Queued tasks therefore run one at a time, in the order they were
 * submitted.
 */
public final class ContextExecutorListener extends w_2 {

    public final ExecutorHolder taskRunner;
    public final Context context;

    public ContextExecutorListener(ExecutorHolder executorHolder, Context context) {
        taskRunner = executorHolder;
        this.context = context;
    }

    @Override
    public final void a(e2.b_2 location) {
        super.a(location);
        taskRunner.singleThreadExecutor.execute(new RunnableTask(this.context, 5, taskRunner));
    }

    @Override
    public final void b(e2.b_2 location) {
        super.b(location);
        taskRunner.singleThreadExecutor.execute(new BackgroundTask(this.context, 4));
    }
}
