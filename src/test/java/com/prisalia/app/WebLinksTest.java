/*
 * Tests the in-app web view and deep links under Robolectric. The web view test opens
 * MyWebViewActivity through AppHelper and calls its WebViewClient directly with hand-built
 * requests, to see which are let through, blocked or handed to another activity. The deep link
 * test resolves links through the package manager, runs DeepLinkActivity against FeedServer and
 * follows the screen it starts.
 */
package com.prisalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.ui.activities.DeepLinkActivity;
import com.prisalia.app.ui.activities.MyWebViewActivity;
import com.prisalia.app.ui.activities.feed.EntryDetailActivity;

import feedserver.FeedServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.support.AppHelper;
import app.tasks.AppTaskHandler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14 the in-app web view, J21 deep links. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

    @Before
    public void setUp() {
        AppDatabase.INSTANCE = null;
        AppTaskHandler.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // The web view test activates a disallow list, and clearing here keeps it from reaching
        // the next test.
        TestSupport.clearRemoteConfig();
    }

    /**
     * A bare GET sub-resource request for url, with no headers, gesture or redirect, to pass to
     * the client's callbacks.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void theWebViewLoadsAPageAndBlocksADisallowedUrl() throws Exception {
        // The value of webview_disallow_urls_json is itself a JSON string, escaped once for Java
        // and once inside the outer JSON, which leaves the list ["/ads/"].
        TestSupport.remoteConfig("{\"webview_disallow_urls_json\": \"{\\\"items\\\":[\\\"/ads/\\\"]}\"}");
        MockWebServer site = new MockWebServer();
        site.enqueue(new MockResponse().setBody("<html><body>Hello</body></html>"));
        site.start();
        String page = site.url("/page.html").toString();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("b_url", page);
        AppHelper.openWebView(from, bundle);
        // The intent that openWebView started carries the bundle with b_url into the screen built
        // here.
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView view = web.webView;
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // Null leaves the allowed page to the web view's normal loading. A URL under /ads/ instead
        // gets a response whose body is empty, as read() returning -1 shows.
        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, get(page)));
        WebResourceResponse blocked = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, get(site.url("/ads/banner.js").toString()));
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        // Cleared so that the next recorded start is the one the mailto link causes.
        shadowOf(web).clearNextStartedActivities();
        // True means the web view does not load the link itself, and the address goes to another
        // activity.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, get("mailto:desk@example.com")));
        assertEquals("mailto:desk@example.com", shadowOf(web).getNextStartedActivity().getDataString()); // the composer gets the address
        site.shutdown();

        MyWebViewActivity bare = Robolectric.buildActivity(MyWebViewActivity.class).setup().get(); // started without its bundle
        assertEquals("about:blank", shadowOf(bare.webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkReachesTheDeepLinkScreenWhichStoresThePostAndOpensIt() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        FeedServer server = FeedServer.start();
        app.executor.singleThreadExecutor.submit(() -> app.getRepository().getFeeds()).get(); // seeds the database
        // The post's URL, which is appended below after the scheme and "://" to form the link a
        // browser would hand over.
        String post = "http://127.0.0.1:8089/harbour-festival.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme_main) + "://" + post));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest. The first handler of the main scheme with the
        // browsable category must be DeepLinkActivity, and the webpage scheme must match exactly
        // one activity.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(DeepLinkActivity.class.getName(), handlers.get(0).activityInfo.name);
        assertEquals(1, app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.webpage) + "://" + post)), 0).size());

        // Made explicit so the activity is built with the same intent it would receive from the
        // system.
        link.setClassName(handlers.get(0).activityInfo.packageName, handlers.get(0).activityInfo.name);
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        Intent entry = null; // the first start may ask for the notification permission
        // Up to 50 rounds of 100 ms of real and looper time; starts without a component are
        // skipped until the entry screen's intent appears.
        for (int i = 0; i < 50 && (entry == null || entry.getComponent() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            entry = shadowOf(deepLink).getNextStartedActivity();
        }
        assertEquals(EntryDetailActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("Harbour festival this weekend", entry.getBundleExtra("i_bundle").getString("title"));
        // The bundle's entry_id must equal the id of the row stored for the post's URL, so the
        // link stored the entry before opening it.
        assertEquals(entry.getBundleExtra("i_bundle").getInt("entry_id"),
                app.executor.singleThreadExecutor.submit(() -> app.getRepository().findEntryByUrl(post).id).get().intValue());
        assertTrue(deepLink.isFinishing());
        server.stop();

        // An ACTION_VIEW intent with no data at all.
        DeepLinkActivity empty = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        Intent start = shadowOf(empty).getNextStartedActivity();
        while (start != null && !StartActivity.class.getName().equals(start.getComponent() == null ? null : start.getComponent().getClassName())) {
            start = shadowOf(empty).getNextStartedActivity(); // past the notification permission request
        }
        // Masks only the two flags: the start screen must be launched as a fresh task with both of
        // them set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
