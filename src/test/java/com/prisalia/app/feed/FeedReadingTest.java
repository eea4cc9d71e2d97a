/*
 * Drives the app end to end under Robolectric against a local FeedServer that serves a temporary
 * copy of stubs/feeds, so tests can edit feed files without changing the originals. setUp clears
 * the AppDatabase and AppTaskHandler singletons, points the server at the copy through a system
 * property and starts it, then seeds the database. tearDown undoes each of these steps. Every
 * database access goes through onStartupThread, so it runs on the application's single-thread
 * executor, one call at a time. Tests redirect feeds to MockWebServer instances through
 * pointFeedAt or by editing a FeedSource. They then wait with runUntil for stored titles, adapter
 * counts, request counts or pool threads to settle.
 */
package com.prisalia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.prisalia.app.TestSupport.runUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.room.util.DBUtil;

import com.prisalia.app.MyApplication;
import com.prisalia.app.R;
import com.prisalia.app.TestSupport;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.ui.activities.MainActivity;

import feedserver.FeedServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import app.dao.TextQuery;
import app.support.AppHelper;
import app.entrydetail.EntryListFragment;
import app.entrydetail.FeedFragment;
import app.feed3.FeedAdapter;
import app.tasks.AppTaskHandler;
import model.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9 feed sync from the local feed server, J7 home tabs, J8 pull to refresh and list layouts. */
@RunWith(RobolectricTestRunner.class)
public class FeedReadingTest {
    private MyApplication app;
    private FeedServer server;
    private Path data;

    @Before
    public void setUp() throws Exception {
        // Clearing both singletons makes each test build a fresh database and task handler instead
        // of reusing the previous test's.
        AppDatabase.INSTANCE = null;
        AppTaskHandler.instance = null;
        app = (MyApplication) RuntimeEnvironment.getApplication();
        data = Files.createTempDirectory("feeds");
        // Files.walk lists a directory before its contents, so createDirectories always runs
        // before the files inside that directory are copied.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/feeds"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Maps each path to the same relative path under the temp directory. For example,
                // stubs/feeds/news/rss.xml becomes <temp>/news/rss.xml.
                Path copy = data.resolve(Paths.get("stubs/feeds").relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else Files.copy(file, copy);
            }
        }
        // The data directory is set through DATA_PROPERTY before start(). tearDown clears it
        // again, so a later test never inherits a deleted directory.
        System.setProperty(FeedServer.DATA_PROPERTY, data.toString());
        server = FeedServer.start();
        onStartupThread(() -> app.getRepository().getFeeds()); // creates and seeds the database
        // An empty task submitted and waited on drains the single-thread executor. Anything queued
        // while seeding has therefore run before the test starts.
        onStartupThread(() -> null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(FeedServer.DATA_PROPERTY);
        TestSupport.clearRemoteConfig();
        // Reverse order puts every file ahead of its parent directory, which has to be empty
        // before it can be deleted.
        try (Stream<Path> files = Files.walk(data)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private <T> T onStartupThread(Callable<T> work) throws Exception {
        // Blocks the test thread until the task has run on the application's single-thread
        // executor. An exception from the task comes back wrapped in an ExecutionException.
        return app.executor.singleThreadExecutor.submit(work).get();
    }

    private List<String> storedTitles() throws Exception {
        AppDatabase db = (AppDatabase) app.getRepository().target;
        List<String> titles = new ArrayList<>();
        // Opens the entry DAO's database read-only and outside a transaction, whereas pointFeedAt
        // asks for a writable transaction. Every returned row is cast to FeedItem.
        for (Object entry : onStartupThread(() -> (List<?>) DBUtil.performBlocking(db.entryDao().database, true, false, new TextQuery("", 3)))) {
            titles.add(((FeedItem) entry).title);
        }
        return titles;
    }

    /** Points the stored feeds of that name at the url and returns the first one's id. */
    private int pointFeedAt(String name, String url) throws Exception {
        AppDatabase db = (AppDatabase) app.getRepository().target;
        // The update and the select share one writable transaction, so the id read back belongs to
        // a row just repointed. If several feeds share the name, all are repointed and the first
        // row's id is returned.
        return onStartupThread(() -> (Integer) DBUtil.performBlocking(db.feedDao().database, false, true, connection -> {
            androidx.sqlite.SQLiteStatement update = connection.prepare("UPDATE feed SET url = ? WHERE name = ?");
            update.bindText(1, url);
            update.bindText(2, name);
            update.step();
            update.close();
            androidx.sqlite.SQLiteStatement id = connection.prepare("SELECT id FROM feed WHERE name = ?");
            id.bindText(1, name);
            id.step();
            int value = (int) id.getLong(0);
            id.close();
            return value;
        }));
    }

    private static EntryListFragment listOf(Fragment host) {
        // Idling the main looper first lets pending fragment transactions commit, so the child
        // tagged "f0" can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return (EntryListFragment) host.getChildFragmentManager().findFragmentByTag("f0");
    }

    @Test
    public void homeSyncsItsFeedsAndShowsOneTabPerCategory() throws Exception {
        // Turns on the category tab layout; tearDown clears remote config again.
        TestSupport.remoteConfig("{\"is_show_feed_categories_tab_layout\": true}");
        okhttp3.mockwebserver.MockWebServer deepLinks = new okhttp3.mockwebserver.MockWebServer();
        deepLinks.start();
        pointFeedAt("DeepLink", deepLinks.url("/").toString()); // the feed that only holds deep-linked posts

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for one title from each served feed, which shows that RSS, Atom and both JSON
        // answers were fetched and stored.
        runUntil(() -> storedTitles().containsAll(List.of("Bridge reopens after repairs", "Council approves the budget",
                "Home team wins the derby", "Winter training tips")));
        FeedFragment home = (FeedFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Three tabs: the "all" tab first, then one per category, News and Sports.
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals(main.getString(R.string.title_all), home.tabLayout.getTabAt(0).getText().toString());
        assertEquals("News", home.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Sports", home.tabLayout.getTabAt(2).getText().toString());
        EntryListFragment list = listOf(home);
        // Twelve rows: four feeds of three items each, the same counts the parser tests see in
        // these files.
        runUntil(() -> list.recyclerView.getAdapter().getItemCount() == 12);
        assertFalse(list.swipeRefreshLayout.isRefreshing());
        // The DeepLink server has no queued responses and receives no request, so the home sync
        // leaves that feed alone.
        assertEquals(0, deepLinks.getRequestCount());
        deepLinks.shutdown();
    }

    @Test
    public void pullToRefreshFetchesAnEntryAddedToTheFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> storedTitles().contains("Bridge reopens after repairs"));
        Path rss = data.resolve("news/rss.xml");
        String late = "<item><title>Late news</title><link>http://127.0.0.1:8089/news/late</link>"
                + "<pubDate>Tue, 15 Dec 2026 10:00:00 +0000</pubDate><description>Just in.</description></item>";
        // the new item is listed twice, as a feed that repeats an updated item does
        Files.write(rss, new String(Files.readAllBytes(rss)).replaceFirst("<item>", late + late + "<item>").getBytes());

        EntryListFragment list = listOf(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // Calls the refresh listener directly instead of simulating a pull gesture.
        list.onRefresh();
        runUntil(() -> storedTitles().contains("Late news"));
        // Three seconds of main-looper time and one real second give a second write of the
        // repeated item time to land before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        AppDatabase db = (AppDatabase) app.getRepository().target;
        // Exactly one stored row for the late link shows that the repeated item was stored once.
        assertEquals(1L, (long) onStartupThread(() -> (Long) DBUtil.performBlocking(db.entryDao().database, true, false, connection -> {
            androidx.sqlite.SQLiteStatement count = connection.prepare("SELECT COUNT(*) FROM entries WHERE url = ?");
            count.bindText(1, "http://127.0.0.1:8089/news/late");
            count.step();
            long value = count.getLong(0);
            count.close();
            return value;
        })));
    }

    @Test
    public void theLayoutMenuCyclesTheListLayout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedFragment home = (FeedFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The default layout shows a plain EntryListFragment. Each press of menu_layout_style
        // swaps in the next layout: first EntryListFragment2, then ArticleListFragment.
        assertEquals(EntryListFragment.class, listOf(home).getClass());
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_layout_style));
        runUntil(() -> listOf(home) instanceof app.entrydetail.EntryListFragment2);
        // The stored layout type changes along with the shown fragment.
        assertEquals("layout_type_compact", AppHelper.getLayoutType(main));
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_layout_style));
        runUntil(() -> listOf(home) instanceof app.entrydetail.ArticleListFragment);
    }

    @Test
    public void searchFindsAPostThatOnlyTheWordpressSiteHas() throws Exception {
        com.prisalia.app.ui.activities.feed.EntrySearchActivity search =
                Robolectric.buildActivity(com.prisalia.app.ui.activities.feed.EntrySearchActivity.class).setup().get();
        app.entrydetail.EntrySearchFragment results = (app.entrydetail.EntrySearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // "hospital" does not appear in the one result's title, so the match comes from other text
        // of that post.
        results.onQueryTextSubmit("hospital");
        runUntil(() -> results.adapter.getItemCount() == 1);
        assertEquals("Two new bus lines", ((FeedItem) results.adapter.differ.getItem(0)).title);

        // Snapshots the search controller's pool threads before the tap, so the final check only
        // concerns threads started by the tap.
        java.util.Set<Thread> pools = TestSupport.poolThreads(app, results.searchController.executors);
        runUntil(() -> results.recyclerView.findViewHolderForAdapterPosition(0) != null);
        results.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> {
            Intent opened = shadowOf(search).peekNextStartedActivity();
            // The intent without a component is popped, so a later peek can reach the detail
            // activity's intent.
            if (opened != null && opened.getComponent() == null) shadowOf(search).getNextStartedActivity(); // the permission request
            return opened != null && opened.getComponent() != null;
        });
        assertEquals(com.prisalia.app.ui.activities.feed.EntryDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        runUntil(() -> TestSupport.noIdlePoolThreadsSince(pools)); // the tap's thread ends with its task
    }

    @Test
    public void aSearchOfAForbiddenOrUnreachableSiteTriesAgainOnAThreadThatEnds() throws Exception {
        okhttp3.mockwebserver.MockWebServer forbidden = new okhttp3.mockwebserver.MockWebServer();
        // The first request gets a 403 and the second an empty JSON array, so a single retry
        // leaves the count at two.
        forbidden.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(403));
        forbidden.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("[]"));
        forbidden.start();
        okhttp3.mockwebserver.MockWebServer gone = new okhttp3.mockwebserver.MockWebServer();
        // A server started and then shut down leaves a URL where nothing listens, so the blog
        // fetch cannot connect.
        gone.start();
        gone.shutdown();
        List<feeds.FeedSource> feeds = onStartupThread(() -> (List<feeds.FeedSource>) app.getRepository().getFeeds());
        feeds.FeedSource press = feeds.stream().filter(f -> f.name.equals("Local Press")).findFirst().get();
        // Only these in-memory FeedSource objects are changed; the stored feeds keep their URLs.
        press.url = forbidden.url("/press/wp-json/wp/v2/posts").toString();
        feeds.FeedSource blog = feeds.stream().filter(f -> f.name.equals("Local Blog")).findFirst().get();
        blog.url = gone.url("/blogger/v3/blogs/7001/posts").toString();
        com.prisalia.app.service.feed.FeedSearchWorker worker = androidx.work.testing.TestListenableWorkerBuilder
                .from(app, com.prisalia.app.service.feed.FeedSearchWorker.class).build();
        okhttp3.OkHttpClient client = AppHelper.createClient(10L, 10L);

        java.util.Set<Thread> pools = TestSupport.poolThreads(app);
        // Both fetches run one after the other on the startup thread; the retries are then watched
        // from the test thread.
        onStartupThread(() -> {
            worker.fetchFeedPage(app.getRepository(), client, press, "hospital"); // 403
            worker.fetchFeedPage(app.getRepository(), client, blog, "hospital"); // no connection
            return null;
        });
        // Two requests: the 403 and its retry.
        runUntil(() -> forbidden.getRequestCount() == 2);
        runUntil(() -> TestSupport.noIdlePoolThreadsSince(pools));
        forbidden.shutdown();
    }

    @Test
    public void aRowWithoutAnImageIsBoundAgainWhenItsLinkChanges() {
        FeedItem shown = new FeedItem();
        shown.title = "Bridge reopens after repairs";
        shown.url = "http://127.0.0.1:8089/news/bridge";
        FeedItem changed = new FeedItem();
        changed.title = shown.title;
        changed.url = "http://127.0.0.1:8089/news/bridge-reopens";
        // Both items have the same title and no image, so only the differing url makes the
        // contents unequal. Restoring the url makes them equal again.
        assertFalse(FeedAdapter.DIFF_DEFAULT.areContentsTheSame(shown, changed));
        changed.url = shown.url;
        assertTrue(FeedAdapter.DIFF_DEFAULT.areContentsTheSame(shown, changed));
    }

    /** The sync that a push asks for (FeedPeriodicSyncWorker's one-off run), until it has ended. */
    private void syncInTheBackground() throws Exception {
        com.prisalia.app.service.feed.FeedPeriodicSyncWorker.scheduleOneTimeSync(app);
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(app);
        // isFinished is true for succeeded, failed and cancelled runs alike, so the wait ends
        // whatever the outcome.
        runUntil(() -> work.getWorkInfosForUniqueWork("one_time").get().stream().allMatch(info -> info.getState().isFinished()));
    }

    @Test
    public void thePeriodicSyncFetchesFullPagesInTheBackgroundAndTellsOfOneNewEntry() throws Exception {
        String rss = new String(Files.readAllBytes(data.resolve("news/rss.xml")));
        okhttp3.mockwebserver.MockWebServer news = new okhttp3.mockwebserver.MockWebServer();
        news.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(500)); // read again by the fallback
        news.enqueue(new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/rss+xml").setBody(rss));
        news.enqueue(new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/rss+xml").setBody(rss));
        news.start();
        pointFeedAt("Local News", news.url("/news/rss.xml").toString());
        // The remote config value is a string holding escaped JSON. Its bruteFeeds url is the mock
        // server's /news/ prefix.
        TestSupport.remoteConfig("{\"brute_force_json\": \"{\\\"isEnabled\\\": true, \\\"bruteFeeds\\\": [{\\\"url\\\": \\\""
                + news.url("/news/") + "\\\"}]}\"}"); // the news entries' full pages are fetched
        // Granting the permission lets the new-entry notification be posted and read back from the
        // shadow NotificationManager.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        java.util.Set<Thread> pools = TestSupport.poolThreads(app);
        syncInTheBackground();
        // The first sync uses two of the three queued responses: the 500 and the fallback's read.
        assertEquals(2, news.getRequestCount());
        runUntil(() -> TestSupport.noIdlePoolThreadsSince(pools)); // the full-page fetch's pool ends with its task

        Path atom = data.resolve("sports/atom.xml");
        String quiet = "<entry><title>Quiet result</title><link href=\"http://127.0.0.1:8089/sports/quiet\"/>"
                + "<updated>2026-12-15T10:00:00Z</updated></entry>"; // one new entry, without a summary
        Files.write(atom, new String(Files.readAllBytes(atom)).replaceFirst("<entry>", quiet + "<entry>").getBytes());
        syncInTheBackground();
        // The second sync takes the third response, bringing the count to three.
        assertEquals(3, news.getRequestCount());
        runUntil(() -> TestSupport.noIdlePoolThreadsSince(pools));
        List<android.app.Notification> told = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The notification's title is the new entry's title, even though the entry has no summary.
        assertTrue(told.stream().anyMatch(n -> "Quiet result".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))));
        news.shutdown();
    }

    @Test
    public void aForbiddenFeedIsFetchedAgainAsAPage() throws Exception {
        okhttp3.mockwebserver.MockWebServer site = new okhttp3.mockwebserver.MockWebServer();
        // The 403 comes first and the RSS body second.
        site.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(403));
        site.enqueue(new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/rss+xml").setBody(new String(Files.readAllBytes(data.resolve("news/rss.xml")))));
        site.start();
        // pointFeedAt returns the repointed feed's id, which is the one refreshFeed receives.
        new app.feed2.FeedViewModel(app).refreshFeed(pointFeedAt("Local News", site.url("/news/rss.xml").toString()));
        runUntil(() -> storedTitles().contains("Bridge reopens after repairs"));
        // Two requests show the feed was asked for again after the 403, and the second answer was
        // parsed and stored.
        assertEquals(2, site.getRequestCount());
        site.shutdown();
    }
}
