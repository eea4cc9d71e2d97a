package com.prisalia.app;

import B9.s_2;

import C9.d_2;

import I6.c_2;

import K1.z_2;

import T1.A_2;

import a2.i;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.prisalia.app.db.AppDatabase;
import com.facebook.internal.x_2;

import dao.SearchDao;

import feeds.Category;
import feeds.FeedSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import n3.f_2;

import searches.EntrySearch;

import app.support.AppHelper;

import app.tasks.AppTaskHandler;

/**
 * Launch screen that applies default settings once, then waits a splash delay before running the
 * posted callback.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Every feed and category list position is reset to this value.
     */
    public static final int ZERO = 0;

    /**
     * Any exception is swallowed, including a failed cast when baseContext is not MyApplication.
     * Steps before the failure stay applied and later ones are skipped.
     */
    public static void resetAppState(Context baseContext) {
        try {
            AppTaskHandler appTaskHandler = ((MyApplication)baseContext).getAppTaskHandler();

            //select show all
            AppHelper.setNavigationSelectedItem(baseContext, R.id.nav_all_entries);
            AppHelper.getPrefs(baseContext).edit().putBoolean("is_popup_app_rater", true).apply(); // App Rater Dialog
            AppHelper.getPrefs(baseContext).edit().putBoolean("is_popup_app_new_update_dialog", true).apply(); // App New Update Dialog
            AppHelper.resetEntryLayoutType(baseContext);

            //Shared prefs
            AppHelper.setTemporaryHideAd(baseContext, false);
            AppHelper.getPrefs(baseContext).edit().putBoolean("is_youtube_kinds_updated", false).apply();
            AppHelper.setYoutubeNextPageToken(baseContext, "");
            AppHelper.setYoutubeSearching(baseContext, false);
            AppHelper.getPrefs(baseContext).edit().putBoolean("on_ironSource_initialized", false).apply();
            List<FeedSource>feedSources = appTaskHandler.queryAllItems();
            AppDatabase db = (AppDatabase) appTaskHandler.db;

            // Reset refresh state and list position of every feed source
            if (feedSources != null && !feedSources.isEmpty())
                for (FeedSource feed : feedSources) {
                    int feedId = feed.feedId;
                    AppHelper.setFeedRefreshed(baseContext, feedId, false);
                    AppHelper.setFeedListPosition(feedId, ZERO, baseContext);
                }
            List<Category>categories = appTaskHandler.queryAllEntries();
            if (categories != null && !categories.isEmpty())
                for (Category c : categories) {
                    int id = c.id;
                    AppHelper.setCategoryRefreshed(baseContext, id, false);
                    AppHelper.setCategoryListPosition(id, ZERO, baseContext);
                }

            FeedSource selectedFeed = (FeedSource) i.p((A_2) db.feedSourceDao().database, true, false, new s_2(15));
            // The second call runs only when a feed is found, and it uses that feed's id.
            if (selectedFeed != null) {
                int id = selectedFeed.feedId;
                i.p((A_2) db.mavModuleDao().database, false, true, new f_2(id, 3));
            }

            appTaskHandler.clearTable();

            //Entry Search NextPage
            List<EntrySearch> entrySearches = (List<EntrySearch>) i.p((A_2) db.entrySearchDao().database, true, false, new s_2(18));
            if (entrySearches != null && !entrySearches.isEmpty())
                for (EntrySearch entry : entrySearches) {
                    int id = entry.entrySearchId;
                    AppHelper.setYoutubeNextPageTokenAt(baseContext, "", id);
                    AppHelper.setYoutubeSearchingAt(baseContext, id, false);
                }

            List<?> searches = (List<?>) i.p((A_2) db.searchDao().database, true, false, new s_2(21));
            // Searches are passed on only when at least one exists.
            if (searches != null && !searches.isEmpty()) {
                SearchDao searchDao = db.searchDao();
                i.p((A_2) searchDao.database, false, true, new d_2(searchDao, 5, searches));
            }
            i.p((A_2) db.entriesDao().database, false, true, new s_2(20));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        //App Settings
        String appPreferences = z_2.a(this);
        // The flag lives in its own preferences file and is written only after res.d returns. If
        // that call throws, the flag stays unset and the defaults are applied again on the next
        // launch.
        SharedPreferences hasSetDefaultValuesPrefs = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        boolean hasSetDefaultValues = hasSetDefaultValuesPrefs.getBoolean("_has_set_default_values", false);
        if (!hasSetDefaultValues) {
            z_2 res = new z_2(this);
            res.f = appPreferences;
            res.c = null;
            res.d(this);
            hasSetDefaultValuesPrefs.edit().putBoolean("_has_set_default_values", true).apply();
        }

        long mDelayInMillis;
        SharedPreferences prefs = getSharedPreferences(z_2.a(this), Context.MODE_PRIVATE);
        boolean firstTime = prefs.getBoolean("is_splash_delay_first_run", true);
        if (firstTime) {
            // The delay is a fixed 5000 ms while the first-run flag reads true, which is its
            // default when the flag is absent.
            mDelayInMillis = TimeUnit.SECONDS.toMillis(5);
        } else {
            long splashDelay = c_2.c()
                    .d("app_splash_delay_seconds");
            // Negative configured delays are clamped to zero: -3 gives 0 ms, 2 gives 2000 ms.
            if (splashDelay < 0)
                splashDelay = 0;
            mDelayInMillis = TimeUnit.SECONDS.toMillis(splashDelay);
        }
        // Handler() binds to the looper of the calling thread, and onCreate runs on the main
        // thread.
        new Handler().postDelayed(new x_2(8, this), mDelayInMillis);
    }
}
