/*
 * Drives the video module end to end under Robolectric, against a local FeedServer and the remote
 * values in the stubs file. Opening the TV channels menu entry shows a SubmoduleFragment whose
 * pager tabs are VideoListFragments. The tests read their adapters, the WorkManager unique work
 * that fetches tab titles, the search screen and the full-screen player's web view. Each test
 * starts with cleared singletons, a running server, active remote values and a reset YouTube
 * client, and tearDown undoes these.
 */
package com.prisalia.app;

import static org.junit.Assert.assertEquals;
import static com.prisalia.app.TestSupport.runUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.google.android.material.navigation.NavigationView;
import com.prisalia.app.api.youtube.YoutubeRestClient;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.service.modules.youtube.YoutubeKindVideoWorker;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;
import com.prisalia.app.ui.activities.youtube.YoutubeSearchActivity;

import config.RemoteConfig;
import feedserver.FeedServer;

import app.kind.video.SearchFragment;
import app.kind.video.VideoListFragment;
import app.submodule.SubmoduleFragment;
import app.tasks.AppTaskHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** J16 the video module's tabs, J17 YouTube search, J15 the player, against the local YouTube stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoModuleTest {
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        AppDatabase.INSTANCE = null;
        AppTaskHandler.instance = null;
        server = FeedServer.start();
        System.setProperty(RemoteConfig.FILE_PROPERTY, "stubs/remote-config.json"); // the start's remote values
        RemoteConfig.getInstance().fetchAndActivate();
        // Reset after the remote values are active, so any client built later in the test is built
        // after them.
        YoutubeRestClient.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.clearRemoteConfig();
        YoutubeRestClient.reset();
    }

    /**
     * Handles the menu item as a tap would, then idles the main looper so the fragment transaction
     * commits before content_frame is read.
     */
    private static SubmoduleFragment openTvChannels(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.navigation_item_tv_channels));
        shadowOf(Looper.getMainLooper()).idle();
        return (SubmoduleFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * ViewPager2's fragment adapter tags each page "f" plus its item id, taken here to be the tab
     * index; the result is null until that page exists or when the page is another fragment type.
     */
    private static VideoListFragment tab(SubmoduleFragment module, int index) {
        Fragment page = module.getChildFragmentManager().findFragmentByTag("f" + index);
        return page instanceof VideoListFragment ? (VideoListFragment) page : null;
    }

    @Test
    public void theTabsListTheirVideosAndTakeTheApiTitles() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // getFeeds runs first, on the app's single thread, so the repository's database exists
        // before its target is read.
        AppDatabase db = app.executor.singleThreadExecutor.submit(() -> { app.getRepository().getFeeds(); return (AppDatabase) app.getRepository().target; }).get();
        // Writes in a transaction (read-only false, in transaction true) and waits for it, so the
        // row exists before MainActivity builds the tabs.
        app.executor.singleThreadExecutor.submit(() -> DBUtil.performBlocking(db.mavModuleDao().database, false, true, connection -> {
            SQLiteStatement other = connection.prepare("INSERT INTO mav_module (source, kindId, title, `order`, isUc) VALUES (?, ?, ?, 0, 0)");
            other.bindText(1, "sub_module_other"); // a titled kind of another module gets no tab
            other.bindText(2, "other");
            other.bindText(3, "Other");
            other.step();
            other.close();
            return null;
        })).get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubmoduleFragment module = openTvChannels(main);
        // Waits for the first tab to be created and filled with both of its videos.
        runUntil(() -> tab(module, 0) != null && tab(module, 0).getAdapter().getItemCount() == 2);
        assertEquals("Council meeting highlights", tab(module, 0).getAdapter().differ.getItem(0).title);

        // The first WorkInfo of the unique work that fetches the tab titles.
        java.util.concurrent.Callable<androidx.work.WorkInfo> titlesWork = () -> androidx.work.WorkManager.getInstance(main).getWorkInfosForUniqueWork("youtube_kind_detail_work").get().get(0);
        runUntil(() -> titlesWork.call().getState().isFinished());
        // Kept to show below that reopening the module enqueues no replacement under the same
        // unique name.
        java.util.UUID fetchedOnce = titlesWork.call().getId();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_item_home));
        shadowOf(Looper.getMainLooper()).idle();
        SubmoduleFragment again = openTvChannels(main); // the titles that the first load fetched show on the next
        runUntil(() -> again.tabLayout.getTabCount() == 2 && "City Channel".equals(String.valueOf(again.tabLayout.getTabAt(0).getText())));
        assertEquals("Harbour Playlist", String.valueOf(again.tabLayout.getTabAt(1).getText()));
        assertEquals(fetchedOnce, titlesWork.call().getId()); // once per run of the app
        // Switches without smooth scrolling, so the move to the second page is immediate.
        again.viewPager.setCurrentItem(1, false);
        runUntil(() -> tab(again, 1) != null && tab(again, 1).getAdapter().getItemCount() == 2);
        assertEquals("Harbour festival preview", tab(again, 1).getAdapter().differ.getItem(0).title);
    }

    @Test
    public void theMenuSearchFindsVideosAndATapPlaysOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubmoduleFragment module = openTvChannels(main);
        // Waits for the tab to be resumed before sending it the search menu item directly.
        runUntil(() -> tab(module, 0) != null && tab(module, 0).isResumed());
        assertTrue(tab(module, 0).onMenuItemSelected(new RoboMenuItem(R.id.action_video_search)));
        // Robolectric records the started intent instead of launching it, and the search screen is
        // built from that intent next.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeSearchActivity.class.getName(), open.getComponent().getClassName());

        YoutubeSearchActivity search = Robolectric.buildActivity(YoutubeSearchActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment results = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        SearchView view = results.searchView;
        // Passing true submits the query, as pressing search on the keyboard does.
        view.setQuery("harbour", true);
        runUntil(() -> results.resultsList.getAdapter().getItemCount() == 2);
        // A result row has a holder only once the list has laid it out, and the click needs its
        // itemView.
        runUntil(() -> results.resultsList.findViewHolderForAdapterPosition(0) != null);
        results.resultsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(YoutubePlayerFsActivity.class.getName(), play.getComponent().getClassName());
        // The player is handed a youtu.be link in the bundle; removing the prefix leaves the video
        // id, which must be one of the harbour search results.
        String videoId = play.getBundleExtra("i_bundle").getString("b_url").replace("https://youtu.be/", "");
        assertTrue(videoId.startsWith("harbourvid"));

        YoutubePlayerFsActivity player = Robolectric.buildActivity(YoutubePlayerFsActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The player embeds the video through loadDataWithBaseURL, so that HTML must contain the
        // id.
        assertTrue(shadowOf(player.webView).getLastLoadDataWithBaseURL().data.contains(videoId));
        YoutubePlayerFsActivity bare = Robolectric.buildActivity(YoutubePlayerFsActivity.class).setup().get(); // no bundle: an empty player
        assertTrue(shadowOf(bare.webView).getLastLoadDataWithBaseURL().data.contains("<iframe"));
    }

    @Test
    public void aVideoLoadedAgainKeepsItsChannelAndLiveState() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AppTaskHandler repository = app.executor.singleThreadExecutor.submit(() -> { app.getRepository().getFeeds(); return app.getRepository(); }).get();
        listing.ListEntry video = new listing.ListEntry();
        video.kindId = 1;
        video.videoId = "livevideo01";
        video.title = "Council live";
        video.channelId = "UCabcdefghijklmnopqrstuv";
        video.isLive = 1;
        for (int load = 0; load < 2; load++) { // the second load updates the stored row
            java.util.ArrayList<listing.ListEntry> page = new java.util.ArrayList<>(java.util.List.of(video));
            // Each save runs on the app's single thread and is awaited, so the second save starts
            // after the first has finished.
            app.executor.singleThreadExecutor.submit(() -> YoutubeKindVideoWorker.saveVideos(repository, page)).get();
        }
        AppDatabase db = (AppDatabase) repository.target;
        String stored = app.executor.singleThreadExecutor.submit(() -> (String) DBUtil.performBlocking(db.youtubeVideoDao().database, true, false, connection -> {
            // One string holds the channel (or none when null), the live flag and the row count
            // for the id; "UCabcdefghijklmnopqrstuv 1 1" means the second save kept both values
            // and added no second row.
            SQLiteStatement row = connection.prepare("SELECT IFNULL(channelId, 'none') || ' ' || isLive || ' ' || COUNT(*) FROM youtube_video WHERE videoId = ?");
            row.bindText(1, video.videoId);
            row.step();
            String value = row.getText(0);
            row.close();
            return value;
        })).get();
        assertEquals("UCabcdefghijklmnopqrstuv 1 1", stored);
    }
}
