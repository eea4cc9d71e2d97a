/*
 * Splash activity plus two static start-up helpers. onCreate applies preference defaults once,
 * waits a delay (5 seconds on the first run, a remote setting after that) and then hands a loader
 * task to the application's executor. resetAppState puts preferences, per-feed and per-category
 * state and several database tables back to a starting state through the repository held by
 * MyApplication, and initialize queues a unique WorkManager job.
 */
package com.prisalia.app;

import app.activity.RunnableTask;
import app.dao.IdQuery;
import app.entrydetail.WeakListLoader;
import app.query.QueryBlock;

import calls.DaoCall;

import config.RemoteConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.service.TemplateClients;
import core.YoutubeVideoDao;

import feeds.Category;
import feeds.FeedSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import youtube.YoutubeKind;

import app.support.AppHelper;

import app.tasks.AppTaskHandler;

public class StartActivity extends AppCompatActivity {

    /**
     * List position written back for every feed and category during a reset.
     */
    public static final int ZERO = 0;

    /**
     * Everything runs in one try block whose catch swallows any exception, so a failure skips
     * every later step silently while the preference edits made before it stay applied.
     */
    public static void resetAppState(Context baseContext) {
        try {
            // The cast needs the application context; passing an activity throws
            // ClassCastException, which is caught, so nothing at all is reset.
            AppTaskHandler appTaskHandler = ((MyApplication)baseContext).getRepository();

            //select show all
            AppHelper.saveSelectedNavigationItem(baseContext, R.id.navigation_item_home);
            AppHelper.getPrefs(baseContext).edit().putBoolean("is_popup_app_rater", true).apply(); // App Rater Dialog
            AppHelper.getPrefs(baseContext).edit().putBoolean("is_popup_app_new_update_dialog", true).apply(); // App New Update Dialog
            AppHelper.resetEntryLayoutType(baseContext);

            //Shared prefs
            AppHelper.setTemporaryHideAd(baseContext, false);
            AppHelper.getPrefs(baseContext).edit().putBoolean("is_youtube_kinds_updated", false).apply();
            AppHelper.setYoutubeNextPageToken(baseContext, "");
            AppHelper.setYoutubeSearching(baseContext, false);
            AppHelper.getPrefs(baseContext).edit().putBoolean("on_ironSource_initialized", false).apply();
            // A null or empty feed or category list just skips its loop; each entry gets its
            // refreshed flag cleared and its list position set to 0.
            List<FeedSource>feedSources = appTaskHandler.getFeeds();
            AppDatabase db = (AppDatabase) appTaskHandler.target;

            // Reset refresh state and list position of every feed source
            if (feedSources != null && !feedSources.isEmpty())
                for (FeedSource feed : feedSources) {
                    int feedId = feed.id;
                    AppHelper.setFeedRefreshed(baseContext, feedId, false);
                    AppHelper.setFeedListPosition(feedId, ZERO, baseContext);
                }
            List<Category>categories = appTaskHandler.getCategories();
            if (categories != null && !categories.isEmpty())
                for (Category c : categories) {
                    int id = c.id;
                    AppHelper.setCategoryRefreshed(baseContext, id, false);
                    AppHelper.setCategoryListPosition(id, ZERO, baseContext);
                }

            // DBUtil.performBlocking runs the block on the calling thread; true, false means a
            // read-only call outside a transaction, false, true a writable call inside one. The
            // entry query only runs when this feed lookup returns a row.
            FeedSource selectedFeed = (FeedSource) DBUtil.performBlocking(db.feedDao().database, true, false, new QueryBlock(15));
            if (selectedFeed != null) {
                int id = selectedFeed.id;
                DBUtil.performBlocking(db.entryDao().database, false, true, new IdQuery(id, 3));
            }

            appTaskHandler.clearTable();

            //Entry Search NextPage
            List<YoutubeKind> youtubeKinds = (List<YoutubeKind>) DBUtil.performBlocking(db.mavModuleDao().database, true, false, new QueryBlock(18));
            if (youtubeKinds != null && !youtubeKinds.isEmpty())
                for (YoutubeKind entry : youtubeKinds) {
                    int id = entry.id;
                    AppHelper.setYoutubeNextPageTokenAt(baseContext, "", id);
                    AppHelper.setYoutubeSearchingAt(baseContext, id, false);
                }

            // The rows read here go to DaoCall in a writable transaction only when the list is
            // non-empty.
            List<?> searches = (List<?>) DBUtil.performBlocking(db.youtubeVideoDao().database, true, false, new QueryBlock(21));
            if (searches != null && !searches.isEmpty()) {
                YoutubeVideoDao youtubeVideoDao = db.youtubeVideoDao();
                DBUtil.performBlocking(youtubeVideoDao.database, false, true, new DaoCall(youtubeVideoDao, 5, searches));
            }
            DBUtil.performBlocking((RoomDatabase) db.entriesDao().value, false, true, new QueryBlock(20));
        } catch (Exception ignored) {
        }
    }

    /**
     * Startup work of the process (BackgroundTask's default mode): queues the template-clients check
     * once per start; the worker itself skips the work once a client has been saved.
     */
    public static void initialize(Context context) {
        // KEEP leaves an already queued or running job of this name in place and drops the new
        // request.
        WorkManager.getInstance(context).enqueueUniqueWork("template_clients_work", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(TemplateClients.class).build());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        //App Settings
        String appPreferences = getPackageName() + "_preferences";
        SharedPreferences hasSetDefaultValuesPrefs = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        boolean hasSetDefaultValues = hasSetDefaultValuesPrefs.getBoolean("_has_set_default_values", false);
        // A flag in the separate "_has_set_default_values" file makes this run once; readAgain is
        // true so the XML defaults are read even if the framework's own marker says they were, and
        // existing values are not overwritten.
        if (!hasSetDefaultValues) {
            PreferenceManager.setDefaultValues(this, appPreferences, Context.MODE_PRIVATE, R.xml.preferences, true);
            hasSetDefaultValuesPrefs.edit().putBoolean("_has_set_default_values", true).apply();
        }

        long mDelayInMillis;
        SharedPreferences prefs = getSharedPreferences(appPreferences, Context.MODE_PRIVATE);
        boolean firstTime = prefs.getBoolean("is_splash_delay_first_run", true);
        // First launch: a fixed 5000 ms delay, and the flag is cleared so later launches use the
        // remote value.
        if (firstTime) {
            mDelayInMillis = TimeUnit.SECONDS.toMillis(5);
            prefs.edit().putBoolean("is_splash_delay_first_run", false).apply();
        } else {
            long splashDelay = RemoteConfig.getInstance()
                    .getLong("app_splash_delay_seconds");
            // A negative remote value is clamped: -3 gives 0 ms, while 2 gives 2000 ms.
            if (splashDelay < 0)
                splashDelay = 0;
            mDelayInMillis = TimeUnit.SECONDS.toMillis(splashDelay);
        }
        // The no-argument Handler posts to the main thread's looper here; after the delay the
        // lambda passes the loader task, which holds this activity, to the executor owned by
        // MyApplication.
        new Handler().postDelayed(() -> ((MyApplication) getApplication()).executor.singleThreadExecutor.execute(new RunnableTask(new WeakListLoader(this), 4, this)), mDelayInMillis);
    }
}
