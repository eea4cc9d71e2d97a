/*
 * Shows one web page inside the app, with swipe-to-refresh, a progress bar and a context menu for
 * images. It also shows banner and interstitial ads from AdMob, the Facebook audience SDK or
 * IronSource, with the provider chosen by remote config. onCreate reads the launch bundle, sets up
 * the WebView and installs one of two WebViewClient subclasses. Each client holds the activity
 * weakly and sends page events to the static helpers that block requests, hand URLs to other apps
 * and update the title. bundleArgs is the shared state: it starts as the launch extras and is then
 * rewritten with the current page's title and URL, so sharing, opening in a browser and saved
 * state all follow the page the user is on. Interstitials are loaded in onCreate, a delayed task
 * is scheduled from a remote-config interval, and an interstitial is tried at each page start and
 * on the exit paths.
 */
package feed.reader.app.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisalia.android.app.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import db.AppBaseActivity;
import db.ConnectivityListener;
import db.FileDownloadListener;
import db.OpenInBrowserListener;
import db.SaveImageListener;
import db.ShareLinkListener;

import d0.BannerLoadRunnable;

import e9.RemoteConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import jb.ShareBottomSheet;

import nb.CustomViewChromeClient;

import qb.AdConfig;
import qb.AdStateUtils;
import qb.AppUtils;
import qb.InterstitialHelper;

import r2.DelayedAdRunnable;

import w4.ChromeCallback;

/**
 * The activity is its own swipe-refresh listener, so a pull gesture reloads the page currently
 * shown rather than the launch URL.
 */
public class MyWebViewActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final int initialMarker = 0;

    /**
     * Set to true on the toolbar-home and final-back exit paths just before an interstitial is
     * tried.
     */
    public boolean exitRequested = false;

    public ActionBar actionBar;

    /**
     * Registered with AdStateUtils in onResume and unregistered in onDestroy.
     */
    public final ConnectivityListener networkListener = new ConnectivityListener(this);

    /**
     * Attached to the WebView in onResume and detached in onStop, so downloads are picked up only
     * while the activity is visible.
     */
    public final FileDownloadListener downloadListener = new FileDownloadListener(this);

    public ProgressBar progressBar;

    public SwipeRefreshLayout swipeRefreshLayout;

    public AppBarLayout appBarLayout;

    public NestedScrollView contentScrollView;

    public WebView webView;

    public CustomViewChromeClient webChromeClient;

    public int topBannerHeight;
    public int bottomBannerHeight;
    public int fullscreenBannerHeight;

    /**
     * Holds the launch arguments and also the live page state. updateTitleAndHost overwrites
     * title, b_url and thumb_url after navigation, and onSaveInstanceState stores the bundle under
     * key_bundle. A recreated activity therefore loads the last visited URL, not the one it was
     * launched with.
     */
    public Bundle bundleArgs;

    /**
     * When true, back goes home instead of walking WebView history, and loadInterstitialAd loads
     * nothing.
     */
    public boolean isGoHome;

    public AdView topAdMobBanner;
    public AdView bottomAdMobBanner;
    public AdView fullscreenAdMobBanner;
    public InterstitialAd interstitialAdMob;

    public com.facebook.ads.AdView topFacebookBanner;
    public com.facebook.ads.AdView bottomFacebookBanner;
    public com.facebook.ads.AdView fullscreenFacebookBanner;
    public com.facebook.ads.InterstitialAd interstitialFacebook;

    public IronSourceBannerLayout topIronSourceBanner;
    public IronSourceBannerLayout bottomIronSourceBanner;
    public IronSourceBannerLayout fullscreenIronSourceBanner;

    /**
     * Posts the delayed interstitial task. It is replaced on each schedule and emptied in
     * onDestroy, so no pending task outlives the activity.
     */
    public Handler autoLoadHandler;

    /**
     * Read from the launch bundle. When true, the next loadInterstitialAd call skips loading and
     * resets this flag to false.
     */
    public boolean interstitialLoaded;

    public String extraTitle;
    public String extraUrl;

    /**
     * A pull gesture forces WebView.reload(), keeping any in-page navigation instead of returning
     * to b_url.
     */
    @Override
    public final void onRefresh() {
        reloadOrLoadUrl(true);
    }

    /**
     * Client used when AppUtils.supportsRequestOverride() is false. It overrides the String form
     * of shouldOverrideUrlLoading and otherwise behaves like ActivityWebViewClient. Every callback
     * first checks the weakly held activity and falls back to default WebViewClient behaviour once
     * the activity is gone, destroyed or finishing.
     */
    public static final class LegacyActivityWebViewClient extends WebViewClient {

        public final WeakReference<MyWebViewActivity> activityRef;

        public LegacyActivityWebViewClient(MyWebViewActivity activity) {
            // Held weakly so the WebView's client does not keep a destroyed activity reachable.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            final Activity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.onLoadResource(view, url);
                return;
            }

            super.onLoadResource(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.onPageStarted(view, url, favicon);
                return;
            }

            // An interstitial is tried at the start of every navigation, including the first load.
            // showInterstitialAd returns false and shows nothing when the configured provider has
            // no ready ad.
            activity.showInterstitialAd(activity);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.onPageFinished(view, url);
                return;
            }

            // Writes the finished page's title and URL into bundleArgs and the action bar.
            updateTitleAndHost(activity, view, url);

            super.onPageFinished(view, url);
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.onReceivedError(view, request, error);
                return;
            }

            try {
                // The error script comes from remote config and is unwrapped by
                // AppUtils.extractJavaScript. An empty result runs nothing, and any exception is
                // swallowed so the default error handling below still runs.
                String javaScript = RemoteConfig.getInstance().getString("webview_error_javascript_json");
                javaScript = AppUtils.extractJavaScript(javaScript);
                if (!TextUtils.isEmpty(javaScript)) {
                    view.evaluateJavascript(javaScript, null);
                }
            } catch (Exception ignored) {
            }

            super.onReceivedError(view, request, error);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return super.shouldInterceptRequest(view, request);
            }

            // Returns an empty response for a disallowed URL, or null so the WebView fetches the
            // request normally.
            return interceptDisallowedUrl(activity, request);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // A true result means the URL was given to another app and the WebView must not load
            // it.
            return handleUrlOverride(activity, url);
        }

        @Override
        public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.doUpdateVisitedHistory(view, url, isReload);
                return;
            }

            // History updates also refresh the title and URL, so the toolbar and bundleArgs follow
            // back and forward moves as well as full page loads.
            updateTitleAndHost((MyWebViewActivity) activity, view, url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    }

    /**
     * Client used when AppUtils.supportsRequestOverride() is true. It takes the request form of
     * shouldOverrideUrlLoading and calls super.onPageFinished before its liveness check; otherwise
     * it matches the legacy client.
     */
    public static final class ActivityWebViewClient extends WebViewClient {

        public final WeakReference<MyWebViewActivity> activityRef;

        public ActivityWebViewClient(MyWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.onLoadResource(view, url);
                return;
            }

            super.onLoadResource(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.onPageStarted(view, url, favicon);
                return;
            }

            activity.showInterstitialAd(activity);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            updateTitleAndHost(activity, view, url);
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.onReceivedError(view, request, error);
                return;
            }

            try {
                String javaScript = RemoteConfig.getInstance().getString("webview_error_javascript_json");
                javaScript = AppUtils.extractJavaScript(javaScript);
                if (!TextUtils.isEmpty(javaScript)) {
                    view.evaluateJavascript(javaScript, null);
                }
            } catch (Exception ignored) {
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return super.shouldInterceptRequest(view, request);
            }

            return interceptDisallowedUrl(activity, request);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // The request URL is turned into a string so both clients share the same
            // handleUrlOverride logic.
            return handleUrlOverride(activity, request.getUrl().toString());
        }

        @Override
        public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                super.doUpdateVisitedHistory(view, url, isReload);
                return;
            }

            updateTitleAndHost(activity, view, url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    }

    /**
     * Startup order matters: theme, layout and window flags first, then the bundle, views, WebView
     * settings and clients, and only then the first load and the ad loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views inflated
        // afterwards use it.
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_webview);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (AppUtils.allowsSensorRotation(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        appBarLayout = findViewById(R.id.appbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.o();
        }

        // A fresh start reads the launch extras. A recreation restores the bundle saved in
        // onSaveInstanceState, which may hold a later page than the one first opened.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                bundleArgs = intent.getBundleExtra("i_bundle");
                isGoHome = intent.getBooleanExtra("is_go_home", false);
            }
        } else {
            bundleArgs = savedInstanceState.getBundle("key_bundle");
            isGoHome = savedInstanceState.getBoolean("is_go_home", false);
        }

        if (bundleArgs != null) {
            // A missing key or a null bundle leaves interstitialLoaded false, so loading proceeds
            // normally.
            interstitialLoaded = bundleArgs.getBoolean("is_interstitial_loaded", false);
        }

        View nonVideoLayout = findViewById(R.id.nonVideoFullscreenLayout);
        ViewGroup videoLayout = findViewById(R.id.videoFullscreenLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        contentScrollView = findViewById(R.id.nestedScrollView);
        webView = findViewById(R.id.myWebView);
        progressBar = findViewById(R.id.progress_bar);

        swipeRefreshLayout.setColorSchemeResources(AppUtils.getRefreshColor(this, true));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColor(this, false));
        swipeRefreshLayout.setOnRefreshListener(this);

        // Cookies are accepted, including third-party cookies for this particular WebView.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setHapticFeedbackEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on. Pinch zoom works with the on-screen zoom buttons
        // hidden. Wide viewport with overview mode fits pages to the screen width, and media waits
        // for a user gesture before playing.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        WebView.setWebContentsDebuggingEnabled(false);

        // The chrome client gets the normal container and the video full-screen container; this
        // override of onProgressChanged drives the progress bar.
        webChromeClient = new CustomViewChromeClient(nonVideoLayout, videoLayout) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // At 100 the bar hides and the refresh spinner is stopped 250 ms later on an
                    // animation frame. Any lower value, for example 40 during a reload, makes the
                    // bar visible again.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.postOnAnimationDelayed(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 250L);
                        }
                    }
                    else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        webChromeClient.fullscreenCallback = new ChromeCallback(this);
        webView.setWebChromeClient(webChromeClient);
        // AppUtils.supportsRequestOverride() decides which of the two nested clients is installed;
        // both route to the same static helpers.
        if (AppUtils.supportsRequestOverride()) {
            webView.setWebViewClient(new ActivityWebViewClient(this));
        }
        else {
            webView.setWebViewClient(new LegacyActivityWebViewClient(this));
        }

        // The first load uses b_url from bundleArgs, or about:blank when that key is missing.
        reloadOrLoadUrl(false);
        loadBannersDelayed(isBannerIronSourceEnabled());
        loadInterstitialAd(this);
        scheduleInterstitialAutoLoad(this);
    }

    @Override
    public final void onStop() {
        // The context menu and download listener are removed here and added back in onResume, so
        // long presses and downloads are handled only while the activity is shown.
        super.onStop();
        if (webView != null) {
            unregisterForContextMenu(webView);
            webView.setDownloadListener(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdStateUtils.register(this, networkListener);

        if (topAdMobBanner != null) {
            topAdMobBanner.resume();
        }
        if (bottomAdMobBanner != null) {
            bottomAdMobBanner.resume();
        }
        if (fullscreenAdMobBanner != null) {
            fullscreenAdMobBanner.resume();
        }
        IronSource.onResume(this);

        if (webView != null) {
            webView.onResume();
            registerForContextMenu(webView);
            webView.setDownloadListener(downloadListener);
        }
    }

    @Override
    public final void onPause() {
        // AdMob banners pause before super.onPause, while IronSource and the WebView pause after
        // it, mirroring the resume order.
        if (topAdMobBanner != null) {
            topAdMobBanner.pause();
        }
        if (bottomAdMobBanner != null) {
            bottomAdMobBanner.pause();
        }
        if (fullscreenAdMobBanner != null) {
            fullscreenAdMobBanner.pause();
        }
        super.onPause();
        IronSource.onPause(this);

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves bundleArgs together with any title and URL written by updateTitleAndHost, so
        // recreation resumes at the current page.
        outState.putBundle("key_bundle", bundleArgs);
        outState.putBoolean("is_go_home", isGoHome);
    }

    @Override
    public final void onDestroy() {
        // Ads and the pending auto-load task are torn down before super.onDestroy, and the WebView
        // after it.
        AdStateUtils.unregister(this, networkListener);
        destroyTopBannerAds();
        destroyBottomBannerAds();
        destroyFullscreenBannerAds();

        if (interstitialFacebook != null) {
            interstitialFacebook.destroy();
            interstitialFacebook = null;
        }

        if (autoLoadHandler != null) {
            autoLoadHandler.removeCallbacksAndMessages(null);
            autoLoadHandler = null;
        }

        super.onDestroy();
        try {
            // The WebView is cleared, detached from its chrome client, pointed at about:blank and
            // paused before destroy(). The field is then nulled so the null checks in other
            // methods skip it. Any exception during teardown is ignored.
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.setWebChromeClient(null);
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            // Ignore all!
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_share);
        if (item != null) {
            AppUtils.tintMenuItem(this, item);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // exitRequested is set before an interstitial is tried. When one shows, the method returns
        // without finishing, and finish() runs only if no ad was shown.
        if (item.getItemId() == android.R.id.home) {
            exitRequested = true;
            if (showInterstitialAd(this)) {
                return true;
            }

            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_share) {
            // The share data comes from bundleArgs, so after in-page navigation it carries the
            // current page's title and link. b_url fills both link slots, and thumb_url is empty
            // once any page has finished loading.
            Bundle bundle = AppUtils.buildShareBundle(
                    bundleArgs.getString("post_id", null),
                    bundleArgs.getString("title"),
                    bundleArgs.getString("b_url"),
                    bundleArgs.getString("thumb_url"),
                    bundleArgs.getString("b_url"),
                    getString(R.string.scheme_my_app));
            bundle.putBoolean("show_report_button", false);
            ShareBottomSheet bottomSheet = ShareBottomSheet.newInstance(bundle);
            bottomSheet.show(getSupportFragmentManager(), bottomSheet.sheetTag);
            return true;
        }

        if (item.getItemId() == R.id.menu_refresh) {
            reloadOrLoadUrl(true);
            return true;
        }

        if (item.getItemId() == R.id.menu_open_in_browser) {
            // Opens the current page's URL in an outside browser, or about:blank when bundleArgs
            // has no b_url.
            AppUtils.openInBrowser(this, bundleArgs.getString("b_url", "about:blank"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            // Only long presses on this activity's WebView count. The hit-test extra holds the
            // target URL, which is trimmed, and a null or blank extra adds no entries.
            if (v.getId() != R.id.myWebView || webView == null) {
                return;
            }

            WebView.HitTestResult result = webView.getHitTestResult();
            if (result.getExtra() == null) {
                return;
            }

            final String imageUrl = result.getExtra().trim();
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            // The three entries, with ids 1 to 3, are added only for images and linked images;
            // other targets such as plain links get nothing from this method.
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                menu.add(0, 1, 0, getString(R.string.browse_open_in_browser)).setOnMenuItemClickListener(new OpenInBrowserListener(this, imageUrl));
                menu.add(0, 2, 0, getString(R.string.save)).setOnMenuItemClickListener(new SaveImageListener(this, imageUrl));
                menu.add(0, 3, 0, getString(R.string.share)).setOnMenuItemClickListener(new ShareLinkListener(this, imageUrl));
            }
        } catch (Exception e) {
            // Ignore all!
        }
    }

    @Override
    public final void onBackPressed() {
        if (webChromeClient != null) {
            // If a video is fullscreen, this will escape the video
            if (webChromeClient.isVideoFullscreen) {
                webChromeClient.onHideCustomView();
                return;
            }
        }

        // Back is handled in this order: leave full-screen video first, then go home for go-home
        // launches, then step back through WebView history, and only then leave the activity.
        if (isGoHome) {
            navigateHome(this);
        }
        else {
            if (webView != null && webView.canGoBack()) {
                if (appBarLayout != null) {
                    // Before stepping back, the app bar gets d(true, true, true) and the content
                    // scrolls to the top, the same reset handleUrlOverride applies before
                    // in-WebView navigation.
                    appBarLayout.d(true, true, true);
                }
                if (contentScrollView != null) {
                    contentScrollView.scrollTo(0, 0);
                }
                webView.goBack();
            }
            else {
                exitRequested = true;
                // The activity finishes with its exit transition only when exit interstitials are
                // disabled or none could be shown; otherwise it stays open behind the ad.
                boolean enabled = AdConfig.isExitInterstitialEnabled();
                if (!enabled || !showInterstitialAd(this)) {
                    super.onBackPressed();
                    AppUtils.applyExitTransition(this);
                }
            }
        }
    }

    /* Custom Methods */
    public final boolean isBannerIronSourceEnabled() {

        // True when any one of the three banner slots in remote config names ironSource.
        return "ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_webview_top"))
                || "ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_webview"))
                || "ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_fullscreen_webview"));
    }

    public final void loadBannersDelayed(boolean enabled) {
        // When IronSource banners are configured, BannerLoadRunnable waits
        // AdConfig.getBannerDelay() milliseconds, since TimeUnit.MILLISECONDS.toMillis returns its
        // argument unchanged. Otherwise it is posted with no delay and runs on a later pass of the
        // calling thread's looper.
        long delay = AdConfig.getBannerDelay();

        new Handler().postDelayed(
                new BannerLoadRunnable(4, this), enabled ?
                        TimeUnit.MILLISECONDS.toMillis(delay) : 0L);
    }

    /**
     * With force set, whatever page is showing is reloaded. Without it, b_url from bundleArgs is
     * loaded, or about:blank when the key is missing.
     */
    public final void reloadOrLoadUrl(boolean force) {
        if (webView != null) {
            if (force) {
                webView.reload();
            }
            else {
                webView.loadUrl(bundleArgs.getString("b_url", "about:blank"));
            }
        }
    }

    /**
     * Matches the full URL of every request against the remote-config disallow list using
     * AppUtils.matchesAny. A match gets an empty text/plain response, so the resource is never
     * fetched. No match, an empty list or any exception returns null, and the WebView loads the
     * request itself.
     */
    public static WebResourceResponse interceptDisallowedUrl(MyWebViewActivity activity, WebResourceRequest request) {
        try {
            WebResourceResponse response;
            byte[] emptyByte = "".getBytes();
            InputStream emptyStream = new ByteArrayInputStream(emptyByte);
            String url = request.getUrl().toString();
            String disallowedUrls = RemoteConfig.getInstance().getString("webview_disallow_urls_json");
            if (!TextUtils.isEmpty(disallowedUrls) && AppUtils.matchesAny(url, disallowedUrls)) {
                response = new WebResourceResponse("text/plain", "UTF-8", emptyStream);
                return response;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    public static boolean handleUrlOverride(MyWebViewActivity activity, String url) {
        String host = "";
        try {
            URL urlWrapper = new URL(url);
            host = urlWrapper.getHost();
        } catch (Exception ignored) {
            // Bad URL
        }

        try {
            String allowedDomains = RemoteConfig.getInstance().getString("app_dynamic_links_domain_json");
            // intent: URLs, and URLs whose host is on the remote-config domain list, are parsed as
            // intent URIs and started. If parsing or launching throws, control drops to the app
            // checks below.
            if (url.startsWith("intent:")
                    || AppUtils.matchesAny(host, allowedDomains)) {
                // Handled by Deep Link Manager!
                DeepLinkActivity.sResolved = true;
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Web content must not address specific components directly
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                return true;
            }
            else if (url.startsWith(activity.getString(R.string.scheme_my_app))) {
                // URLs starting with the app's own scheme string are relaunched as a browsable
                // VIEW intent limited to a single package.
                DeepLinkActivity.sResolved = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                intent.setPackage("com.example.android.app");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {
        }

        try {
            if ((host.contains("instagram.com")
                    || host.contains("twitter.com")
                    || url.startsWith("whatsapp://")
                    || url.startsWith("mailto:"))) {
                Intent intent, tempIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (host.contains("instagram.com")) {
                    tempIntent.setPackage("com.instagram.android");
                    if (AppUtils.canResolve(activity, tempIntent)) {
                        intent = tempIntent;
                    }
                    else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.instagram.lite");
                    }
                }
                else if (host.contains("twitter.com")) {
                    tempIntent.setPackage("com.twitter.android");
                    if (AppUtils.canResolve(activity, tempIntent)) {
                        intent = tempIntent;
                    }
                    else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.twitter.android.lite");
                    }
                }
                else if (url.startsWith("whatsapp://")) {
                    tempIntent.setPackage("com.whatsapp");
                    if (AppUtils.canResolve(activity, tempIntent)) {
                        intent = tempIntent;
                    }
                    else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.whatsapp.w4b");
                    }
                }
                else if (url.startsWith("mailto:")) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                }
                else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {
        }

        // Reached when no other app took the URL: the app bar is reset, the content scrolls to the
        // top, and returning false lets the WebView navigate.
        if (activity.appBarLayout != null) {
            activity.appBarLayout.d(true, true, true);
        }

        if (activity.contentScrollView != null) {
            activity.contentScrollView.scrollTo(0, 0);
        }

        return false;
    }

    public static void updateTitleAndHost(MyWebViewActivity activity, WebView view, String url) {
        String title = view.getTitle();
        activity.bundleArgs.putString("title", title);
        activity.bundleArgs.putString("b_url", url);
        activity.bundleArgs.putString("thumb_url", "");
        String host = url;
        try {
            URL urlWrapper = new URL(url);
            host = urlWrapper.getHost();
            if (host.startsWith("www.")) {
                host = host.substring(4);
            }
        } catch (Exception ignored) {
        }

        if (activity.actionBar != null) {
            activity.actionBar.s(TextUtils.isEmpty(title) ?
                    "" : title);
            activity.actionBar.r(host);
        }
    }

    /**
     * The remote-config delay is in minutes, so 5 gives 300000 ms. Zero or a negative value
     * becomes Long.MAX_VALUE, which TimeUnit.MINUTES.toMillis saturates to Long.MAX_VALUE ms. Any
     * earlier handler is dropped with its callbacks, so only one task is ever pending.
     */
    public final void scheduleInterstitialAutoLoad(Activity activity) {
        long delay = RemoteConfig.getInstance().getLong("interstitial_auto_load_delay_minutes");
        if (delay <= 0L) {
            delay = Long.MAX_VALUE;
        }

        if (autoLoadHandler != null) {
            autoLoadHandler.removeCallbacksAndMessages(null);
            autoLoadHandler = null;
        }

        long delayMillis = TimeUnit.MINUTES.toMillis(delay);
        // Keep uptime + delay from overflowing, which would run the task at once
        delayMillis = Math.min(delayMillis, Long.MAX_VALUE - SystemClock.uptimeMillis());
        autoLoadHandler = new Handler();
        autoLoadHandler.postDelayed(new DelayedAdRunnable(this, 2, activity), delayMillis);
    }

    /**
     * Destroys whichever providers' top banners exist and empties the top container. Only the
     * Facebook reference is set back to null here.
     */
    public final void destroyTopBannerAds() {

        if (topAdMobBanner != null) {
            topAdMobBanner.destroy();
        }

        if (topFacebookBanner != null) {
            topFacebookBanner.destroy();
            topFacebookBanner = null;
        }

        if (topIronSourceBanner != null) {
            IronSource.destroyBanner(topIronSourceBanner);
        }

        RelativeLayout topBannerLayout = findViewById(R.id.bannerLayoutTop);
        if (topBannerLayout != null) {
            topBannerLayout.removeAllViews();
        }
    }

    public final void destroyBottomBannerAds() {

        if (bottomAdMobBanner != null) {
            bottomAdMobBanner.destroy();
        }

        if (bottomFacebookBanner != null) {
            bottomFacebookBanner.destroy();
            bottomFacebookBanner = null;
        }

        if (bottomIronSourceBanner != null) {
            IronSource.destroyBanner(bottomIronSourceBanner);
        }

        RelativeLayout bottomBannerLayout = findViewById(R.id.bannerLayoutBottom);
        if (bottomBannerLayout != null) {
            bottomBannerLayout.removeAllViews();
        }
    }

    /**
     * Same teardown for the full-screen slot, with any exception from a provider swallowed.
     */
    public final void destroyFullscreenBannerAds() {
        try {
            if (fullscreenAdMobBanner != null) {
                fullscreenAdMobBanner.destroy();
            }

            if (fullscreenFacebookBanner != null) {
                fullscreenFacebookBanner.destroy();
                fullscreenFacebookBanner = null;
            }

            if (fullscreenIronSourceBanner != null) {
                IronSource.destroyBanner(fullscreenIronSourceBanner);
            }

            RelativeLayout fullscreenBannerLayout = findViewById(R.id.bannerLayoutFullscreen);
            if (fullscreenBannerLayout != null) {
                fullscreenBannerLayout.removeAllViews();
            }
        } catch (Exception ignored) {
                // Ignore all!
        }
    }

    public final void loadInterstitialAd(final Activity activity) {
        // Loading is skipped for ad-free users, when the launch bundle marked an interstitial as
        // already loaded, or on go-home launches. The else branch clears interstitialLoaded, so a
        // skip caused only by that flag lasts for just one call.
        boolean enabled = !AdStateUtils.isAdFree(this) && !interstitialLoaded && !isGoHome;
        if (enabled) {
            String defaultMethod = RemoteConfig.getInstance().getString("default_interstitial_ads_webview");
            // The configured provider name picks the branch; any other value loads nothing.
            switch (defaultMethod) {
                case "ironSource":
                    InterstitialHelper.loadIronSource(this);
                    break;
                case "admob": {
                    String interstitialAdmobId = RemoteConfig.getInstance().getString("admob_interstitial_id_webview");
                    // An empty webview-specific AdMob id falls back to the AdConfig default.
                    if (TextUtils.isEmpty(interstitialAdmobId)) {
                        interstitialAdmobId = AdConfig.getAdmobInterstitialId();
                    }

                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(this, interstitialAdmobId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // A failed load clears the stored ad, so isInterstitialAdReady
                                    // and showInterstitialAd report AdMob as not ready.
                                    interstitialAdMob = null;
                                    AdStateUtils.onInterstitialFailedToLoad(activity);
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    // The loaded ad is kept in interstitialAdMob, which is the
                                    // only thing the AdMob branches check for readiness.
                                    interstitialAdMob = interstitialAd;
                                    AdStateUtils.onInterstitialLoaded(activity);
                                }
                            });
                    break;
                }
                case "facebook": {
                    // Any previous Facebook interstitial is destroyed before a new one is made, so
                    // at most one is held.
                    if (interstitialFacebook != null) {
                        interstitialFacebook.destroy();
                        interstitialFacebook = null;
                    }
                    String interstitialFacebookId = RemoteConfig.getInstance().getString("facebook_interstitial_id_webview");
                    if (TextUtils.isEmpty(interstitialFacebookId.trim())) {
                        interstitialFacebookId = AdConfig.getFacebookInterstitialId();
                    }

                    interstitialFacebook = new com.facebook.ads.InterstitialAd(this, interstitialFacebookId);
                    InterstitialHelper.loadFacebook(this, interstitialFacebook);
                    break;
                }
                default:
                    break;
            }
        }
        else {
            interstitialLoaded = false;
        }
    }

    /**
     * Readiness is checked with the configured provider; an unknown provider name returns false.
     */
    public final boolean isInterstitialAdReady() {
        final String defaultInterstitialMethod = RemoteConfig.getInstance().getString("default_interstitial_ads_webview");
        switch (defaultInterstitialMethod) {
            case "ironSource":
                return IronSource.isInterstitialReady();
            case "facebook":
                return interstitialFacebook != null && interstitialFacebook.isAdLoaded();
            case "admob":
                return interstitialAdMob != null;
        }

        return false;
    }

    /**
     * Returns true when an ad was shown, or for Facebook whatever show() returns. It returns false
     * when the configured provider has no ready ad, so callers carry on with navigation or exit.
     */
    public final boolean showInterstitialAd(final Activity activity) {
        final String defaultInterstitialMethod = RemoteConfig.getInstance().getString("default_interstitial_ads_webview");
        switch (defaultInterstitialMethod) {
            case "ironSource":
                if (IronSource.isInterstitialReady()) {
                    // The IronSource placement comes from remote config, falls back to AdConfig,
                    // and only when both are empty is the default placement shown.
                    String id = RemoteConfig.getInstance().getString("ironSource_interstitial_id_webview");
                    if (TextUtils.isEmpty(id.trim())) {
                        id = AdConfig.getIronSourcePlacement();
                    }

                    if (!TextUtils.isEmpty(id)) {
                        IronSource.showInterstitial(id);
                    }
                    else {
                        IronSource.showInterstitial();
                    }
                    return true;
                }
                break;
            case "facebook":
                if (interstitialFacebook != null && interstitialFacebook.isAdLoaded()) {
                    return interstitialFacebook.show();
                }
                break;
            case "admob":
                if (interstitialAdMob != null) {
                    interstitialAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The reference is cleared as soon as the ad shows, so a used AdMob ad
                            // is never shown twice. Dismissal and failure to show both report the
                            // ad as closed to AdStateUtils.
                            interstitialAdMob = null;
                            AdStateUtils.onInterstitialShown(activity);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdStateUtils.onInterstitialClosed(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AdStateUtils.onInterstitialClosed(activity);
                        }
                    });
                    interstitialAdMob.show(activity);
                    return true;
                }
                break;
        }

        return false;
    }

}
