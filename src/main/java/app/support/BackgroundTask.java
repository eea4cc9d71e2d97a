/*
 * Runs one of three app jobs, chosen by the int mode given at construction, on whatever thread
 * executes it, then returns.
 */
package app.support;

import android.content.Context;

import com.prisalia.app.MyApplication;
import com.prisalia.app.StartActivity;
import com.prisalia.app.db.AppDatabase;


/**
 * Runnable whose work is picked by mode. Mode 0 refreshes app config, 4 resets feed versions and
 * the database, and any other value runs StartActivity.initialize.
 */
public final class BackgroundTask implements Runnable {

    public final int mode;
    public final Context context;

    public BackgroundTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {

        switch (this.mode) {
            case 0:

                AppHelper.refreshAppConfig(this.context);
                return;
            case 4: {
                Context context = this.context;
                try {
                    AppHelper.getPrefs(context).edit().putString("module_feeds_json_version", "").apply();
                    AppHelper.getPrefs(context).edit().putString("module_mav_json_version", "").apply();
                    // The cast needs the stored context to be the MyApplication instance; that
                    // failure, like any other from these three steps, is caught and ignored, and
                    // steps already applied stay applied.
                    AppDatabase.resetDatabase(context, (AppDatabase) ((MyApplication) context).getRepository().target);
                } catch (Exception e) {
                }
                return;
            }
            default:
                StartActivity.initialize(this.context);
                return;
        }
    }

}
