/*
 * Robolectric tests of the app's start. Each test clears the AppDatabase and AppTaskHandler
 * singletons, then uses the application Robolectric built. Database reads run on the app's
 * single-thread executor, and drainStartupThread queues empty tasks there to wait out work already
 * queued. The splash tests advance the main looper's clock in set steps and check whether
 * StartActivity has started its successor yet.
 */
package com.prisalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;

import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.ui.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.query.QueryBlock;
import app.tasks.AppTaskHandler;
import androidx.room.util.DBUtil;
import feeds.Category;
import feeds.FeedSource;
import youtube.YoutubeKind;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1 process start, J2 first-run seeding, J3 splash hand-over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private MyApplication app;

    @Before
    public void setUp() {
        // one process per test: the app's process-wide singletons start empty, as in a new process
        AppDatabase.INSTANCE = null;
        AppTaskHandler.instance = null;
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Remote values set by one test would otherwise carry into the next.
        TestSupport.clearRemoteConfig();
    }

    private void drainStartupThread() throws Exception {
        // Three rounds, since a task finishing on this thread may queue another behind the first
        // empty one. Each get blocks until its task has run.
        for (int i = 0; i < 3; i++) app.executor.singleThreadExecutor.submit(() -> { }).get();
    }

    /** Room refuses the main thread: the app reads the database on its startup thread. */
    private <T> T onStartupThread(java.util.concurrent.Callable<T> query) throws Exception {
        return app.executor.singleThreadExecutor.submit(query).get();
    }

    @Test
    public void processStartRunsTheStartupWork() throws Exception {
        assertNotNull(app.executor);
        drainStartupThread();
        // Only checks that the unique work was enqueued, not what it produced.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("template_clients_work").get().isEmpty());
    }

    @Test
    public void firstRunSeedsCategoriesFeedsAndVideoKindsFromTheAssets() throws Exception {
        AppTaskHandler repository = app.getRepository();
        onStartupThread(repository::getFeeds); // opening the database runs its create callback
        // Lets anything the open queued on that thread finish before any rows are counted.
        drainStartupThread();
        List<Category> categories = onStartupThread(repository::getCategories);
        // The counts and names come from the seed assets: three categories, with News at index 1.
        assertEquals(3, categories.size());
        assertEquals("News", categories.get(1).title);
        List<String> names = new ArrayList<>();
        for (FeedSource feed : (List<FeedSource>) onStartupThread(repository::getFeeds)) names.add(feed.name);
        // containsAll still passes if there are more feeds than these four.
        assertTrue(names.containsAll(List.of("Local News", "Local Press", "Local Sports", "Local Blog")));
        AppDatabase db = (AppDatabase) repository.target;
        // QueryBlock(18) runs as a read outside a transaction, on the startup thread like the
        // other reads.
        List<YoutubeKind> kinds = onStartupThread(() -> (List<YoutubeKind>) DBUtil.performBlocking(db.mavModuleDao().database, true, false, new QueryBlock(18)));
        assertEquals(2, kinds.size());
        assertEquals(1, kinds.get(0).isUc);
    }

    private Intent handOver(ActivityController<StartActivity> splash, Duration wait) throws Exception {
        // idleFor moves the fake clock and runs the main-thread messages due by then. The startup
        // thread is then drained and the looper idled again, so anything posted back also runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        drainStartupThread();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads and removes the recorded intent; null means no activity was started.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void splashWaitsFiveSecondsOnFirstRunThenOpensTheMainScreen() throws Exception {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Clock time adds up across calls: nothing has started at 4 s, and MainActivity starts at
        // 5 s, the first-run delay.
        assertNull(handOver(splash, Duration.ofSeconds(4)));
        Intent next = handOver(splash, Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void laterRunsWaitTheRemoteDelayAndANegativeOneCountsAsNone() throws Exception {
        // Clearing the first-run flag makes the splash wait the remote delay instead of five
        // seconds.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("is_splash_delay_first_run", false).commit();
        TestSupport.remoteConfig("{\"app_splash_delay_seconds\": 2}");
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(handOver(splash, Duration.ofSeconds(1)));
        // The 2 s delay is reached only on the second call: 1 s, then 1 s more.
        assertNotNull(handOver(splash, Duration.ofSeconds(1)));

        TestSupport.remoteConfig("{\"app_splash_delay_seconds\": -3}");
        // A negative delay starts the main screen without any clock time passing.
        assertNotNull(handOver(Robolectric.buildActivity(StartActivity.class).setup(), Duration.ZERO));
    }
}
