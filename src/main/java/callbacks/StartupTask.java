/*
 * Runs two BackgroundTask passes one after the other on the calling thread, mode 0 first and then
 * mode -1, so the second starts only once the first has returned.
 */
package callbacks;

import android.content.Context;

import app.support.BackgroundTask;

/**
 * Start-up work that MyApplication queues on its single-thread executor; kind 1 refreshes the
 * remote configuration, then runs StartActivity.initialize (BackgroundTask modes 0 and default).
 */
public final class StartupTask implements Runnable {
    public final Context context;
    public final int kind;

    public StartupTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        new BackgroundTask(context, 0).run();
        new BackgroundTask(context, -1).run();
    }
}
