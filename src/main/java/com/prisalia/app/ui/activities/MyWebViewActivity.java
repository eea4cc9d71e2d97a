/*
 * Shows one web page in a WebView, with pull-to-refresh, a share, refresh and open-in-browser
 * menu, and a context menu on images. It also shows up to two banners and an interstitial, each on
 * an ad network chosen by remote config keys. The page URL and title live in requestBundle.
 * onCreate fills it from the intent or from saved state, onUrlUpdated rewrites it as pages load,
 * and onSaveInstanceState stores it again. Ads are created in onCreate, paused and resumed with
 * the lifecycle, and released in onDestroy. A "has_subscription" flag in shared preferences turns
 * all ad loading off.
 */
package com.prisalia.app.ui.activities;

import app.entrydetail.PreferenceChangeListener;
import app.entrydetail.DownloadStarter;
import app.entrydetail.ContextWebViewClient;

import app.support.AdBannerHelper;
import app.support.AppHelper;

import prefs.SharedPrefsNames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisalia.app.R;
import com.facebook.ads.AdSize;
import ads.AdDismissListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import ads.AdLoadCallback;
import androidx.appcompat.app.ActionBar;
import com.google.android.material.appbar.AppBarLayout;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import app.activity.RunnableTask;

import callbacks.Callback;

import config.RemoteConfig;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import fragments.ActivityObserver;

import app.listeners.WebViewMenuItemListener;
import app.listeners.WebViewProgressClient;

import app.task.ArticleDialogFragment;

public class MyWebViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set true when the Up button is pressed, before any interstitial is tried; nothing in this
     * class clears it.
     */
    public boolean homeSelected = false;
    public WebView webView;
    public ActionBar actionBar;
    /**
     * Holds the page state used by the menu actions and state saving: "b_url", "title",
     * "thumb_url", "post_id" and "is_interstitial_loaded". onCreate leaves it non-null.
     */
    public Bundle requestBundle;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AdView admobPrimaryBanner, admobSecondaryBanner, admobTertiaryBanner;
    public com.facebook.ads.AdView facebookPrimaryBanner, facebookSecondaryBanner, facebookTertiaryBanner;
    public LevelPlayBannerAdView ironSourcePrimaryBanner, ironSourceSecondaryBanner, ironSourceTertiaryBanner;
    public LevelPlayInterstitialAd ironSourceInterstitialAd;
    public InterstitialAd admobInterstitialAd;
    public com.facebook.ads.InterstitialAd facebookInterstitialAd;
    public WebViewProgressClient webChromeClient;
    public ProgressBar progressBar;
    public AppBarLayout appBarLayout;
    /**
     * Copied from requestBundle in onCreate. When true, the first loadInterstitialAd call skips
     * loading and clears it, so only that one load is suppressed.
     */
    public boolean interstitialLoaded;
    /**
     * Holds the pending interstitial reload. At most one is pending, because scheduling and
     * onDestroy both clear it first.
     */
    public Handler autoLoadHandler;

    /**
     * When true, loadInterstitialAd never loads an ad; it survives recreation through
     * onSaveInstanceState.
     */
    public boolean goHome;
    /**
     * Registered with AppHelper in every onResume and unregistered in onDestroy.
     */
    public final PreferenceChangeListener onResumeCallback = new PreferenceChangeListener(11, this);
    /**
     * Attached to the WebView in onResume and detached in onStop.
     */
    public final DownloadStarter downloadListener = new DownloadStarter(1, this);
    public String lastUrl;
    public NestedScrollView nestedScrollView;
    
    public int unusedCounter, unusedOffset, unusedPosition;
    
    /**
     * Any pending task is cancelled before a new one is posted, so repeated calls never stack
     * timers. The delay is read in minutes, so a config value of 5 posts after 300000 ms. The
     * Handler uses the looper of the calling thread, which is the main thread when called from
     * onCreate.
     */
    public final void scheduleInterstitialAutoLoad(Activity activity) {
        long minutes = RemoteConfig.getInstance().getLong("interstitial_auto_load_delay_minutes");

        if (autoLoadHandler != null) {
            autoLoadHandler.removeCallbacksAndMessages(null);
            autoLoadHandler = null;
        }

        // A non-positive delay turns the automatic reload off
        if (minutes <= 0) {
            return;
        }

        autoLoadHandler = new Handler();
        autoLoadHandler.postDelayed(new RunnableTask(this, 12, activity), TimeUnit.MINUTES.toMillis(minutes));
    }

    @Override public final void onRefresh() {
        reloadOrLoadPage(true);
    }

    /**
     * true reloads the page now showing. false loads the stored "b_url", or about:blank when it is
     * absent. Does nothing once onDestroy has nulled webView.
     */
    public final void reloadOrLoadPage(boolean reloadPage) {
        if (webView != null) {
            if (reloadPage) {
                webView.reload();
            } else {
                webView.loadUrl(requestBundle.getString("b_url", "about:blank"));
            }
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick up its style.
        AppHelper.applyThemeStyle(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_webview);

        // FLAG_SECURE keeps this window out of screenshots and screen recordings and blanks it in
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Tablets rotate freely with the sensor; other devices keep whatever orientation is set
        // elsewhere.
        if (AppHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        appBarLayout = findViewById(R.id.appBarLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }

        // A fresh launch reads the intent extras, while a recreated activity reads what
        // onSaveInstanceState wrote. The "key_bundle" and "is_go_home" keys must stay in step with
        // it. Without the bundle, requestBundle is empty and the page falls back to about:blank.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                requestBundle = intent.getBundleExtra("i_bundle");
                goHome = intent.getBooleanExtra("is_go_home", false);
            }
        } else {
            requestBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
        }
        // Guarantees that later reads such as getString("b_url") have a bundle even when the
        // intent carried no "i_bundle".
        if (requestBundle == null) requestBundle = new Bundle();

        if (requestBundle != null) {
            interstitialLoaded = requestBundle.getBoolean("is_interstitial_loaded", false);
        }

        View adContainer = findViewById(R.id.adMainContent);
        ViewGroup rootView = findViewById(R.id.coordinatorLayout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        swipeRefreshLayout.setColorSchemeResources(AppHelper.getThemeColor(this, true));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppHelper.getThemeColor(this, false));
        swipeRefreshLayout.setOnRefreshListener(this);

        // Cookie acceptance is set on the process-wide CookieManager, while the third-party cookie
        // setting applies to this WebView only.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.setHapticFeedbackEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // This static call turns off remote debugging for every WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled(false);

        webChromeClient = new WebViewProgressClient(this, adContainer, rootView);

        webChromeClient.callback = new Callback(13, this);

        // Both clients are installed before reloadOrLoadPage issues the first load, so the first
        // page's progress and requests already go through them.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new ContextWebViewClient(this));
        
        // The page request is issued before any ad work starts. Ads load after it, and the
        // auto-reload timer is set after the first interstitial load.
        reloadOrLoadPage(false);
        loadBanners();
        loadInterstitialAd(this);
        scheduleInterstitialAutoLoad(this);

        // Registered with this activity as lifecycle owner, so the back callback is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new ActivityObserver(this, 2));
    }

    /**
     * Runs JavaScript taken from config in the page after a load error. The config string first
     * goes through AppHelper.joinItems, and an empty result runs nothing. Any exception is
     * swallowed, so a bad script or config value never ends the activity.
     */
    public static void onLoadError(MyWebViewActivity activity, WebView webView) {
        try {
            String customScript = AppHelper.joinItems(RemoteConfig.getInstance().getString("webview_error_javascript_json"));
            if (!TextUtils.isEmpty(customScript)) {
                webView.evaluateJavascript(customScript, null);
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * Returning null lets the WebView fetch the resource normally. A URL that
     * containsAnyBlockedWord matches against the config list is answered with an empty text/plain
     * body instead. An empty config blocks nothing, and any exception also falls through to null.
     */
    public static WebResourceResponse interceptRequest(MyWebViewActivity activity, WebResourceRequest request) {
        try {
            ByteArrayInputStream emptyStream = new ByteArrayInputStream("".getBytes());
            String url = request.getUrl().toString();
            String disallowedUrls = RemoteConfig.getInstance().getString("webview_disallow_urls_json");
            if (!TextUtils.isEmpty(disallowedUrls) && AppHelper.containsAnyBlockedWord(url, disallowedUrls)) {
                // Blocked URLs are answered with an empty response
                return new WebResourceResponse("text/plain", "UTF-8", emptyStream);
            }
        } catch (Exception ignored) {
            
        }
        return null;
    }
    
    /**
     * Keeps requestBundle in step with the page now shown, so share, open-in-browser and state
     * saving use it. "thumb_url" is cleared because the earlier thumbnail no longer matches.
     */
    public static void onUrlUpdated(MyWebViewActivity activity, WebView view, String url) {
        String pageTitle = view.getTitle();
        activity.requestBundle.putString("title", pageTitle);
        activity.requestBundle.putString("b_url", url);
        activity.requestBundle.putString("thumb_url", "");

        String host = url;
        try {
            host = new URL(url).getHost();
            host = host.startsWith("www.") ? host.substring(4) : host;
        } catch (Exception ignored) {
            
        }

        if (activity.actionBar != null) {
            // A null or empty page title shows as an empty title.
            activity.actionBar.setTitle(TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
            activity.actionBar.setSubtitle(host);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        try {
            // Menu entries are added only for WebView hits of IMAGE_TYPE or SRC_IMAGE_ANCHOR_TYPE
            // that have a non-blank extra; other hits get none. The three listeners take the same
            // url and differ only in their last argument.
            if (view.getId() == R.id.webView) {
                if (webView != null) {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    if (result.getExtra() != null) {
                        String url = result.getExtra().trim();
                        if (!TextUtils.isEmpty(url)) {
                            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                contextMenu.add(0, 1, 0, getString(R.string.save)).setOnMenuItemClickListener(new WebViewMenuItemListener(this, url, 0));
                                contextMenu.add(0, 2, 0, getString(R.string.view_image)).setOnMenuItemClickListener(new WebViewMenuItemListener(this, url, 1));
                                contextMenu.add(0, 3, 0, getString(R.string.share_image)).setOnMenuItemClickListener(new WebViewMenuItemListener(this, url, 2));
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            
        }
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The prefs listener, banners, Facebook interstitial and pending auto-load are released before
     * super.onDestroy. The WebView is then cleared of history and cache, cut off from its chrome
     * client, sent to about:blank to stop the current page, paused and destroyed. webView is set
     * to null so that the null checks in the other methods skip it. Errors during WebView teardown
     * are ignored.
     */
    @Override public final void onDestroy() {
        AppHelper.unregisterPrefsListener(this, onResumeCallback);

        destroyPrimaryBanners();
        destroySecondaryBanners();
        destroyTertiaryBanners();

        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
            facebookInterstitialAd = null;
        }

        if (autoLoadHandler != null) {
            autoLoadHandler.removeCallbacksAndMessages(null);
            autoLoadHandler = null;
        }

        super.onDestroy();
        try {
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
        } catch (Exception ignored) {
            
        }
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        // homeSelected is set first so it is already true while an ad shows. If an interstitial is
        // shown, the method returns without finish() and the activity stays under the ad; with no
        // ad shown it finishes at once.
        if (item.getItemId() == android.R.id.home) {
            homeSelected = true;
            boolean adShowing = showInterstitialAd(this);

            if (adShowing) {
                return true;
            }

            finish();
            return true;
        } else if (item.getItemId() == R.id.action_share_post) {
            // The share arguments come from requestBundle: "b_url" is passed in both link
            // positions, and "post_id" is null when the bundle has none.
            Bundle args = AppHelper.createShareBundle(
                    requestBundle.getString("post_id", null),
                    requestBundle.getString("title"),
                    requestBundle.getString("b_url"),
                    requestBundle.getString("thumb_url"),
                    requestBundle.getString("b_url"),
                    getString(R.string.webpage)
            );

            args.putBoolean("show_report_button", false); // Hide report button
            ArticleDialogFragment shareDialog = ArticleDialogFragment.newInstance(args);
            shareDialog.show(getSupportFragmentManager(), shareDialog.getTag());
            return true;
        } else if (item.getItemId() == R.id.action_refresh_page) {
            reloadOrLoadPage(true);
            return true;
        } else if (item.getItemId() == R.id.action_view_in_browser) {
            AppHelper.openCustomTab(this, requestBundle.getString("b_url", "about:blank"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the banners, IronSource and the WebView; onResume undoes each of these steps.
     */
    @Override public final void onPause() {
        if (admobPrimaryBanner != null) admobPrimaryBanner.pause();
        if (admobSecondaryBanner != null) admobSecondaryBanner.pause();
        if (admobTertiaryBanner != null) admobTertiaryBanner.pause();

        if (ironSourceTertiaryBanner != null) ironSourceTertiaryBanner.pauseAutoRefresh();
        if (ironSourcePrimaryBanner != null) ironSourcePrimaryBanner.pauseAutoRefresh();
        if (ironSourceSecondaryBanner != null) ironSourceSecondaryBanner.pauseAutoRefresh();

        super.onPause();
        IronSource.onPause(this);
        if (webView != null) webView.onPause();
    }

    /**
     * Runs each time the menu is prepared, so the share icon is tinted again on every display.
     */
    @Override public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shareMenuItem = menu.findItem(R.id.action_share_post);
        if (shareMenuItem != null) {
            AppHelper.tintMenuIcon(this, shareMenuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The context menu and download listener are attached here and removed in onStop, so they are
     * active only between resume and stop.
     */
    @Override public final void onResume() {
        super.onResume();
        AppHelper.registerPrefsListener(this, onResumeCallback);

        if (admobPrimaryBanner != null) admobPrimaryBanner.resume();
        if (admobSecondaryBanner != null) admobSecondaryBanner.resume();
        if (admobTertiaryBanner != null) admobTertiaryBanner.resume();

        if (ironSourceTertiaryBanner != null) ironSourceTertiaryBanner.resumeAutoRefresh();
        if (ironSourcePrimaryBanner != null) ironSourcePrimaryBanner.resumeAutoRefresh();
        if (ironSourceSecondaryBanner != null) ironSourceSecondaryBanner.resumeAutoRefresh();

        IronSource.onResume(this);

        if (webView != null) {
            webView.onResume();
            registerForContextMenu(webView);
            webView.setDownloadListener(downloadListener);
        }
    }

    /**
     * The saved bundle holds the last URL written by onUrlUpdated, so a recreated activity reloads
     * that page rather than the one first opened.
     */
    @Override public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBundle("key_bundle", requestBundle);
        outState.putBoolean("is_go_home", goHome);
    }

    @Override public final void onStop() {
        super.onStop();
        if (webView != null) {
            unregisterForContextMenu(webView);
            webView.setDownloadListener(null);
        }
    }
    
    @Override public final Class getInsetsTargetClass() {
        return MyWebViewActivity.class;
    }

    /**
     * Only the network named in config is checked, and an empty or unknown value means not ready.
     * AdMob counts as ready once its object is set, while IronSource and Facebook also ask their
     * SDK.
     */
    public final boolean isInterstitialReady() {
        switch (RemoteConfig.getInstance().getString("default_interstitial_ads_webview")) {
            case "admob":
                return admobInterstitialAd != null;
            case "ironSource":
                return ironSourceInterstitialAd != null && ironSourceInterstitialAd.isAdReady();
            case "facebook":
                return facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded();
            default:
                return false;
        }
    }

    /**
     * Destroys whichever network's primary banner exists, then empties the adTopWeb container.
     * Only the Facebook field is set back to null here.
     */
    public final void destroyPrimaryBanners() {
        if (admobPrimaryBanner != null) {
            admobPrimaryBanner.destroy();
        }

        if (facebookPrimaryBanner != null) {
            facebookPrimaryBanner.destroy();
            facebookPrimaryBanner = null;
        }

        if (ironSourcePrimaryBanner != null) {
            ironSourcePrimaryBanner.destroy();
        }

        RelativeLayout adContainer = findViewById(R.id.adTopWeb);
        if (adContainer != null) adContainer.removeAllViews();
    }

    /**
     * Same steps as the primary slot, emptying the adBottomWeb container.
     */
    public final void destroySecondaryBanners() {
        if (admobSecondaryBanner != null) {
            admobSecondaryBanner.destroy();
        }

        if (facebookSecondaryBanner != null) {
            facebookSecondaryBanner.destroy();
            facebookSecondaryBanner = null;
        }

        if (ironSourceSecondaryBanner != null) {
            ironSourceSecondaryBanner.destroy();
        }

        RelativeLayout adContainer = findViewById(R.id.adBottomWeb);
        if (adContainer != null) adContainer.removeAllViews();
    }

    /**
     * Wrapped in a try so that a failure here does not stop the rest of onDestroy.
     */
    public final void destroyTertiaryBanners(){
        try {
            if (admobTertiaryBanner != null) {
                admobTertiaryBanner.destroy();
            }

            if (facebookTertiaryBanner != null) {
                facebookTertiaryBanner.destroy();
                facebookTertiaryBanner = null;
            }

            if (ironSourceTertiaryBanner != null) {
                ironSourceTertiaryBanner.destroy();
            }

            RelativeLayout adContainer = findViewById(R.id.adStartWeb);
            if (adContainer != null) adContainer.removeAllViews();
        } catch (Exception ignored) {
            
        }
    }

    /**
     * Each slot picks its network from its own config key, and an unmatched value leaves that slot
     * empty. The top and bottom slots read the same ad-unit keys and fall back to AppHelper
     * defaults when config is empty. They differ in the slot field they fill and in the last
     * argument to the show helper: false for top, true for bottom.
     */
    public final void loadBanners() {
        /* - Top Ad - */
        SharedPreferences prefs = getSharedPreferences(SharedPrefsNames.getDefaultName(this), MODE_PRIVATE);
        if (!prefs.getBoolean("has_subscription", false)) {
            switch (RemoteConfig.getInstance().getString("default_banner_ads_webview_top")) {
                case "ironSource":
                    String ironSourceBottomBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_webview");
                    ironSourceBottomBannerId = TextUtils.isEmpty(ironSourceBottomBannerId) ? AppHelper.getIronSourceBannerId() : ironSourceBottomBannerId;
                    boolean ironSourceAdaptiveBanner = RemoteConfig.getInstance().getBoolean("show_adaptive_banner_top");
                    LevelPlayAdSize ironSourceAdSizeStart = LevelPlayAdSize.createAdaptiveAdSize(this);
                    // The adaptive size is used only when enabled and the SDK returned one;
                    // otherwise tablets get LARGE and phones get BANNER. The top slot reads
                    // show_adaptive_banner_top from config, while the bottom slot asks
                    // AppHelper.isAdaptiveBannerEnabled().
                    ironSourceAdSizeStart = ironSourceAdSizeStart != null && ironSourceAdaptiveBanner ? ironSourceAdSizeStart : (AppHelper.isTablet(this) ? LevelPlayAdSize.LARGE : LevelPlayAdSize.BANNER);
                    LevelPlayBannerAdView.Config ironSourceBannerConfig3 = new LevelPlayBannerAdView.Config.Builder().setAdSize(ironSourceAdSizeStart).build();
                    ironSourcePrimaryBanner = new LevelPlayBannerAdView(this, ironSourceBottomBannerId, ironSourceBannerConfig3);
                    AdBannerHelper.showIronSourceBanner(this, ironSourcePrimaryBanner, false);
                    break;

                case "admob":
                    admobPrimaryBanner = new AdView(this);
                    String admobBannerId = RemoteConfig.getInstance().getString("admob_banner_id_webview");
                    admobBannerId = TextUtils.isEmpty(admobBannerId) ? AppHelper.getAdmobBannerId() : admobBannerId;
                    AdBannerHelper.showAdmobBanner(this, admobPrimaryBanner, admobBannerId, false);
                    break;

                case "facebook":
                    String facebookBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_webview");
                    facebookBannerId = TextUtils.isEmpty(facebookBannerId) ? AppHelper.getFacebookBannerId() : facebookBannerId;
                    // Facebook banners are 90 high on tablets and 50 on phones.
                    AdSize facebookAdSize = AppHelper.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    facebookPrimaryBanner = new com.facebook.ads.AdView(this, facebookBannerId, facebookAdSize);
                    AdBannerHelper.showFacebookBanner(this, facebookPrimaryBanner, false);
                    break;
            }
        }
        /* - Top Ad - */

        /* - Bottom Ad - */
        SharedPreferences prefs2 = getSharedPreferences(SharedPrefsNames.getDefaultName(this), MODE_PRIVATE);
        if (!prefs2.getBoolean("has_subscription", false)) {
            switch (RemoteConfig.getInstance().getString("default_banner_ads_webview")) {
                case "ironSource":
                    String ironSourceBottomBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_webview");
                    ironSourceBottomBannerId = TextUtils.isEmpty(ironSourceBottomBannerId) ? AppHelper.getIronSourceBannerId() : ironSourceBottomBannerId;
                    boolean ironSourceAdaptiveBanner = AppHelper.isAdaptiveBannerEnabled();
                    LevelPlayAdSize ironSourceAdSize = LevelPlayAdSize.createAdaptiveAdSize(this);
                    ironSourceAdSize = ironSourceAdSize != null && ironSourceAdaptiveBanner ? ironSourceAdSize : (AppHelper.isTablet(this) ? LevelPlayAdSize.LARGE : LevelPlayAdSize.BANNER);
                    LevelPlayBannerAdView.Config ironSourceBannerConfig = new LevelPlayBannerAdView.Config.Builder().setAdSize(ironSourceAdSize).build();
                    ironSourceSecondaryBanner = new LevelPlayBannerAdView(this, ironSourceBottomBannerId, ironSourceBannerConfig);
                    AdBannerHelper.showIronSourceBanner(this, ironSourceSecondaryBanner, true);
                    break;

                case "admob":
                    admobSecondaryBanner = new AdView(this);
                    String admobBannerId = RemoteConfig.getInstance().getString("admob_banner_id_webview");
                    admobBannerId = TextUtils.isEmpty(admobBannerId) ? AppHelper.getAdmobBannerId() : admobBannerId;
                    AdBannerHelper.showAdmobBanner(this, admobSecondaryBanner, admobBannerId, true);
                    break;

                case "facebook":
                    String facebookBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_webview");
                    facebookBannerId = TextUtils.isEmpty(facebookBannerId) ? AppHelper.getFacebookBannerId() : facebookBannerId;
                    AdSize facebookAdSize = AppHelper.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    facebookSecondaryBanner = new com.facebook.ads.AdView(this, facebookBannerId, facebookAdSize);
                    AdBannerHelper.showFacebookBanner(this, facebookSecondaryBanner, true);
                    break;
            }
        }
        /* - Bottom Ad - */
    }

    /**
     * Loading is skipped for subscribers, when the caller marked an interstitial as already
     * loaded, or when goHome is set. The early return also clears interstitialLoaded, so a bundle
     * with "is_interstitial_loaded" true suppresses only this load and a later call loads
     * normally. This method never assigns admobInterstitialAd; the AdMob result goes to
     * AdLoadCallback.
     */
    public final void loadInterstitialAd(Activity activity) {
        SharedPreferences prefs = getSharedPreferences(SharedPrefsNames.getDefaultName(this), MODE_PRIVATE);
        if (prefs.getBoolean("has_subscription", false) || interstitialLoaded || goHome) {
            interstitialLoaded = false;
            return;
        }

        switch (RemoteConfig.getInstance().getString("default_interstitial_ads_webview")) {
            case "ironSource":
                String ironSourceInterstitialId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_webview");
                ironSourceInterstitialId = TextUtils.isEmpty(ironSourceInterstitialId) ? AppHelper.getIronSourceInterstitialId() : ironSourceInterstitialId;
                ironSourceInterstitialAd = new LevelPlayInterstitialAd(ironSourceInterstitialId);
                AdBannerHelper.loadIronSourceInterstitial(this, ironSourceInterstitialAd);
                break;

            case "admob":
                String admobInterstitialId = RemoteConfig.getInstance().getString("admob_interstitial_id_webview");
                admobInterstitialId = TextUtils.isEmpty(admobInterstitialId) ? AppHelper.getAdmobInterstitialId() : admobInterstitialId;
                InterstitialAd.load(this, admobInterstitialId, new AdRequest.Builder().build(), new AdLoadCallback(this, activity, 2));
                break;

            case "facebook":
                // The earlier Facebook interstitial is destroyed before it is replaced, so a
                // reload leaves only one alive.
                if (facebookInterstitialAd != null) {
                    facebookInterstitialAd.destroy();
                    facebookInterstitialAd = null;
                }

                String facebookInterstitialId = RemoteConfig.getInstance().getString("facebook_interstitial_id_webview");
                facebookInterstitialId = TextUtils.isEmpty(facebookInterstitialId) ? AppHelper.getFacebookInterstitialId() : facebookInterstitialId;
                facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, facebookInterstitialId);
                AdBannerHelper.loadFacebookInterstitial(this, facebookInterstitialAd);
                break;
        }
    }

    /**
     * Returns whether an ad was shown, and only the network named in config is tried. AdMob gets
     * AdDismissListener as its full-screen callback before showing and always reports true.
     * Facebook returns whatever show() reports, and IronSource needs isAdReady first.
     */
    public final boolean showInterstitialAd(Activity activity) {
        switch (RemoteConfig.getInstance().getString("default_interstitial_ads_webview")) {
            case "ironSource":
                if (ironSourceInterstitialAd != null && ironSourceInterstitialAd.isAdReady()) {
                    ironSourceInterstitialAd.showAd(activity);
                    return true;
                }
                break;

            case "admob":
                if (admobInterstitialAd != null) {
                    admobInterstitialAd.setFullScreenContentCallback(new AdDismissListener(this, activity, 2));
                    admobInterstitialAd.show(activity);
                    return true;
                }
                break;

            case "facebook":
                if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    return facebookInterstitialAd.show();
                }
                break;
        }
        return false;
    }
}
