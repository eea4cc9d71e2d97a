/*
 * Tests the entry screens under Robolectric against FeedServer, with the database created and
 * seeded on the app's single thread before each test. openSecondEntry taps a row of the home list
 * and builds EntryDetailsActivity from the intent the tap records. The tests then read the
 * PagerFragment's current EntryDetailFragment, its web view HTML and its related list. They also
 * recreate a category pager, mark a favourite and read it back under events, and share an entry
 * through a shortener served by MockWebServer. Database reads go through onStartupThread, so they
 * run on the same thread as the app's own work.
 */
package com.prisalia.app.feed;

import static org.junit.Assert.assertEquals;
import static com.prisalia.app.TestSupport.runUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.room.util.DBUtil;

import com.prisalia.app.MyApplication;
import com.prisalia.app.R;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.feed.EntryDetailsActivity;

import feedserver.FeedServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import app.dao.TextQuery;
import app.entrydetail.EntryDetailFragment;
import app.entrydetail.EntryListFragment;
import app.entrydetail.FeedTabsFragment;
import app.entrydetail.PagerFragment;
import app.entrydetail.ScrollVisibilityListener;
import app.support.AppHelper;
import app.task.ArticleDialogFragment;
import app.tasks.AppTaskHandler;
import model.FeedItem;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import share.ShareTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.fakes.RoboMenuItem;

/** J12 entry pager, J13 entry page (HTML, favourite), J24 share with a shortener. */
@RunWith(RobolectricTestRunner.class)
public class EntryPageTest {
    private MyApplication app;
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        AppDatabase.INSTANCE = null;
        AppTaskHandler.instance = null;
        app = (MyApplication) RuntimeEnvironment.getApplication();
        server = FeedServer.start();
        onStartupThread(() -> app.getRepository().getFeeds()); // creates and seeds the database
        // Sets the compact entry layout before any screen is built in the test.
        AppHelper.setEntryLayoutType(app, "layout_type_compact");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Submits the work to the app's single thread executor and blocks for its result; a failure
     * comes back wrapped by get.
     */
    private <T> T onStartupThread(Callable<T> work) throws Exception {
        return app.executor.singleThreadExecutor.submit(work).get();
    }

    /**
     * Reads the entries through the TextQuery on the app's single thread and returns the first
     * whose title equals the argument, or null if none does.
     */
    private FeedItem stored(String title) throws Exception {
        AppDatabase db = (AppDatabase) app.getRepository().target;
        for (Object entry : onStartupThread(() -> (List<?>) DBUtil.performBlocking(db.entryDao().database, true, false, new TextQuery("", 3)))) {
            if (title.equals(((FeedItem) entry).title)) return (FeedItem) entry;
        }
        return null;
    }

    /**
     * Idles first so pending fragment transactions commit; "f0" is the first page of the host's
     * pager.
     */
    private static EntryListFragment listOf(Fragment host) {
        shadowOf(Looper.getMainLooper()).idle();
        return (EntryListFragment) host.getChildFragmentManager().findFragmentByTag("f0");
    }

    /**
     * Looks the page up by the "f" tag plus the adapter's item id for the current position, since
     * the item id, not the index, names the fragment.
     */
    private static EntryDetailFragment shownPage(PagerFragment pager) {
        return (EntryDetailFragment) pager.getChildFragmentManager().findFragmentByTag("f" + pager.pagerAdapter.getItemId(pager.viewPager.getCurrentItem()));
    }

    private static String html(EntryDetailFragment page) {
        // Empty while the page has no web view or has loaded nothing yet, so the wait conditions
        // simply stay false.
        return page.webView == null || shadowOf(page.webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the home list's second row and opens the pager that the tap asks for. */
    private EntryDetailsActivity openSecondEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EntryListFragment list = listOf(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // Waits for more than two rows, so that row 1 exists and a next entry follows it.
        runUntil(() -> list.recyclerView.getAdapter().getItemCount() > 2);
        // Scrolls so that row 1 is laid out and gets a holder to click.
        list.recyclerView.scrollToPosition(1);
        runUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(1) != null);
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryDetailsActivity.class.getName(), open.getComponent().getClassName());
        int entryId = open.getBundleExtra("i_bundle").getInt("entry_id");
        EntryDetailsActivity activity = Robolectric.buildActivity(EntryDetailsActivity.class, open).setup().get();
        PagerFragment pager = pager(activity);
        // Waits until the pager has loaded its id array and its current position holds the tapped
        // entry.
        runUntil(() -> pager.pagerAdapter.entryIds != null && pager.pagerAdapter.entryIds[pager.viewPager.getCurrentItem()] == entryId);
        return activity;
    }

    private static PagerFragment pager(EntryDetailsActivity activity) {
        return (PagerFragment) activity.getSupportFragmentManager().findFragmentByTag("viewpager");
    }

    @Test
    public void theTappedEntryOpensItsPageAndASwipeShowsTheNext() throws Exception {
        PagerFragment pager = pager(openSecondEntry());
        // The page counts as shown once its HTML contains its share link.
        runUntil(() -> shownPage(pager) != null && shownPage(pager).shareLink != null && html(shownPage(pager)).contains(shownPage(pager).shareLink));
        String first = shownPage(pager).shareLink;
        // One step forward without animation; the wait below needs a different share link shown in
        // the new page's HTML.
        pager.viewPager.setCurrentItem(pager.viewPager.getCurrentItem() + 1, false);
        runUntil(() -> shownPage(pager) != null && !first.equals(shownPage(pager).shareLink) && html(shownPage(pager)).contains(shownPage(pager).shareLink));
        EntryDetailFragment next = shownPage(pager);
        runUntil(() -> next.emptyErrorView.getAdapter().getItemCount() > 0);
        // Advances the looper clock 3 s so the related rows get laid out as children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(next.emptyErrorView.getChildCount() > 0);
        // a related row tapped while the list lays it out has no position yet: the tap is dropped
        next.emptyErrorView.getAdapter().createViewHolder(next.emptyErrorView, 0).itemView.performClick();

        // a page whose view is gone leaves no scroll listener with the window
        pager.getChildFragmentManager().beginTransaction().remove(next).commitNow();
        // Reads the decor view observer's private scroll listener list by reflection; none of them
        // may be a ScrollVisibilityListener still tied to the removed page.
        Object listeners = ReflectionHelpers.getField(pager.requireActivity().getWindow().getDecorView().getViewTreeObserver(), "mOnScrollChangedListeners");
        List<?> registered = ReflectionHelpers.getField(listeners, "mData");
        assertTrue(registered.stream().noneMatch(l -> l instanceof ScrollVisibilityListener && ((ScrollVisibilityListener) l).fragment == next));
    }

    @Test
    public void aCategoryPagerPagesTheSameEntriesAfterItIsRecreated() throws Exception {
        openSecondEntry(); // syncs the feeds
        FeedItem bridge = stored("Bridge reopens after repairs");
        AppDatabase db = (AppDatabase) app.getRepository().target;
        // Reads the category of the bridge entry's feed, on the app's thread, to open a pager over
        // that category.
        int newsId = onStartupThread(() -> (Integer) DBUtil.performBlocking(db.feedDao().database, true, false, connection -> {
            androidx.sqlite.SQLiteStatement category = connection.prepare("SELECT categoryId FROM feed WHERE id = ?");
            category.bindLong(1, bridge.feedId);
            category.step();
            int value = (int) category.getLong(0);
            category.close();
            return value;
        }));
        // Opens the pager at the bridge entry, paging over the category rather than a single feed.
        android.os.Bundle news = new android.os.Bundle();
        news.putInt("entry_id", bridge.id);
        news.putInt("cat_id", newsId);
        news.putBoolean("is_category", true);
        ActivityController<EntryDetailsActivity> screen = Robolectric.buildActivity(EntryDetailsActivity.class,
                new Intent(app, EntryDetailsActivity.class).putExtra("i_bundle", news)).setup();
        runUntil(() -> pager(screen.get()).pagerAdapter.entryIds != null && pager(screen.get()).pagerAdapter.entryIds.length > 0);
        // The count before recreation, which the recreated pager must match.
        int newsEntries = pager(screen.get()).pagerAdapter.entryIds.length;
        screen.recreate(); // as on rotation
        runUntil(() -> pager(screen.get()).pagerAdapter.entryIds != null && pager(screen.get()).pagerAdapter.entryIds.length > 0);
        assertEquals(newsEntries, pager(screen.get()).pagerAdapter.entryIds.length);
    }

    @Test
    public void thePageHoldsTheEntryAndAFavouriteIsListedUnderEvents() throws Exception {
        PagerFragment pager = pager(openSecondEntry());
        runUntil(() -> shownPage(pager) != null && shownPage(pager).shareLink != null && html(shownPage(pager)).contains(shownPage(pager).shareLink));
        EntryDetailFragment page = shownPage(pager);
        // Jsoup turns the stored HTML content into plain text, which the page's HTML must contain.
        assertTrue(html(page).contains(org.jsoup.Jsoup.parse(stored(page.shareLink).content).text()));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_fav));
        // Waits for the stored flag to turn 1 after the favourite action.
        runUntil(() -> stored(page.shareLink).isBookmarked == 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.navigation_item_events));
        shadowOf(Looper.getMainLooper()).idle();
        EntryListFragment events = listOf((FeedTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // Exactly one row is expected: the entry just marked as a favourite.
        runUntil(() -> events.recyclerView.getAdapter().getItemCount() == 1);
        android.view.Menu toolbarMenu = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(toolbarMenu.findItem(R.id.action_search).isVisible());
        // Cleared so that the next recorded start is the search screen the action opens.
        shadowOf(main).clearNextStartedActivities();
        toolbarMenu.performIdentifierAction(R.id.action_search, 0);
        assertEquals(com.prisalia.app.ui.activities.feed.EntrySearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Shares the shown entry to the system chooser and returns the text that the chooser is handed. */
    private String shareShownEntry(EntryDetailsActivity activity) throws Exception {
        EntryDetailFragment page = shownPage(pager(activity));
        shadowOf(activity).clearNextStartedActivities();
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is found among the page's sibling fragments, and its child at
        // ShareTarget.ANDROID's ordinal is the system share button.
        ArticleDialogFragment sheet = (ArticleDialogFragment) page.getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArticleDialogFragment).findFirst().get();
        ((android.view.ViewGroup) sheet.getView()).getChildAt(ShareTarget.ANDROID.ordinal()).performClick();
        // peek waits without taking the intent, and getNextStartedActivity then removes it.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent as EXTRA_INTENT, and that intent's EXTRA_TEXT is the
        // shared text.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharingAnEntryShortensItsLinkAndAFailedShortenerSharesItPlain() throws Exception {
        MockWebServer shortener = new MockWebServer();
        // Served in order: the first share gets a JSON reply with the short link under "short",
        // and the second gets a 500 error.
        shortener.enqueue(new MockResponse().setBody("{\"short\":\"https://sho.rt/x1\"}"));
        shortener.enqueue(new MockResponse().setResponseCode(500));
        shortener.start();
        EntryDetailsActivity activity = openSecondEntry();
        // The shortener URL holds the LONG_X_URL placeholder for the entry's link, and
        // shortened_url_key names the JSON field to read.
        AppHelper.getPrefs(app).edit().putString("template_client_json", "{\"shortener\":{\"is_enabled\":true,\"url\":\""
                + shortener.url("/shorten") + "?long=LONG_X_URL\",\"format\":\"JSON\",\"shortened_url_key\":\"short\"}}").commit();
        runUntil(() -> shownPage(pager(activity)) != null && shownPage(pager(activity)).sourceUrl != null);
        String link = shownPage(pager(activity)).sourceUrl;

        assertEquals("https://sho.rt/x1", shareShownEntry(activity));
        // The recorded path includes the query string, which must carry the entry's link.
        assertTrue(shortener.takeRequest().getPath().contains(link.replace("http://", "")));
        // The second call fails with 500, so the plain source link is shared.
        assertEquals(link, shareShownEntry(activity));
        shortener.shutdown();
    }
}
