/*
 * Passes SharedPreferences changes on to one screen's fragment or activity, chosen by an integer
 * kind fixed when the listener is built. Kinds 0 to 14 each cast the target to one type, and any
 * other value treats it as a YoutubeSearchActivity. Each branch first drops keys outside its own
 * short list, and most list branches also drop events while the screen is not ready. It then
 * scrolls, reloads, swaps banner ads or finishes the screen. Most keys act on their name alone;
 * only is_temporary_hide_ad and has_subscription values are read, from the default preferences
 * file. Deferred work is posted to a Handler on the main looper.
 */
package app.entrydetail;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisalia.app.ui.activities.BaseDetailActivity;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.MyWebViewActivity;
import com.prisalia.app.ui.activities.feed.EntryDetailActivity;
import com.prisalia.app.ui.activities.feed.EntryDetailsActivity;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;
import com.prisalia.app.ui.activities.youtube.YoutubeSearchActivity;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import details.DetailRunnable;
import app.listeners.WebViewDelayedAction;
import app.support.AdBannerHelper;
import app.support.AppHelper;
import tasks.WebPageRunnable;
import app.kind.video.ScrollableTopRunnable;
import app.kind.video.SearchFragment;
import app.kind.video.VideoListFragment;
import app.kind.video.WebViewRunnable;
import app.submodule.SubmoduleFragment;

import java.util.Arrays;

import config.RemoteConfig;
import prefs.SharedPrefsNames;
import java.util.concurrent.TimeUnit;

/**
 * Forwards shared preference changes to the screen selected by {@code kind}.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Chooses the branch in onSharedPreferenceChanged and so the concrete type target must have. A
     * kind that does not match target's type is not caught here: it throws ClassCastException on
     * the first change event.
     */
    public final int kind;
    /**
     * The screen every branch acts on. This class never replaces or clears it, so it stays
     * referenced for as long as the listener lives.
     */
    public final Object target;

    /**
     * Stores both values without checking them; whether kind and target match is only tested by
     * the cast at dispatch time.
     */
    public PreferenceChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Works in three steps: cast target for the current kind, drop any key not in that branch's
     * list, then act. Null keys never reach a switch on the key, because none of the lists holds
     * null, so contains returns false first.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        int kindValue = this.kind;
        Object target = this.target;
        // Shared by several branches to map a key or ad network name to a small number for a
        // second switch. If nothing matches it stays -1, and the second switch falls to default
        // and returns. For example, a network name of "unity" leaves -1, so no banner is built.
        int index = -1;
        switch (kindValue) {
            // Entry detail fragment: reloads content, loads ads once the ironSource SDK is ready,
            // and follows up on interstitial open and close events.
            case 0:
                EntryDetailFragment entryDetailFragment = (EntryDetailFragment) target;
                String[] entryDetailKeys = {"global_refresh", "entry_detail_font_size", "on_interstitial_ad_opened", "on_interstitial_ad_closed", "on_ironSource_initialized"};
                // The null test must come first, because a switch on a null String throws
                // NullPointerException.
                if (key == null || !Arrays.asList(entryDetailKeys).contains(key)) {
                    return;
                }
                // Turns the key into index. For example, "entry_detail_font_size" maps to 4, which
                // shares the reload action with "global_refresh" (index 0).
                switch (key) {
                    case "global_refresh":
                        index = 0;
                        break;
                    case "on_ironSource_initialized":
                        index = 1;
                        break;
                    case "on_interstitial_ad_closed":
                        index = 2;
                        break;
                    case "on_interstitial_ad_opened":
                        index = 3;
                        break;
                    case "entry_detail_font_size":
                        index = 4;
                        break;
                }
                switch (index) {
                    case 0:
                    case 4:
                        entryDetailFragment.loadEntryDetails();
                        return;
                    case 1:
                        // Ads are loaded here only when remote config names ironSource for this
                        // slot; for other networks this event is ignored.
                        if ("ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_rectangle_entry_detail"))) {
                            entryDetailFragment.loadAds();
                            return;
                        }
                        return;
                    case 2:
                        // A pending URL wins over entryTitle. It is opened through the fragment's
                        // own openLink and is not cleared in this method, unlike entryTitle below.
                        if (!TextUtils.isEmpty(entryDetailFragment.pendingUrl)) {
                            entryDetailFragment.openLink(entryDetailFragment.pendingUrl);
                            return;
                        } else if (TextUtils.isEmpty(entryDetailFragment.entryTitle)) {
                            return;
                        } else {
                            AppHelper.openCustomTab(entryDetailFragment.requireActivity(), entryDetailFragment.entryTitle);
                            // Cleared after opening, so a later close event does not open the same
                            // tab again.
                            entryDetailFragment.entryTitle = null;
                            return;
                        }
                    case 3:
                        // The flag is set before the reload so that loadEntryDetails runs with it
                        // already set.
                        entryDetailFragment.interstitialJustShown = true;
                        entryDetailFragment.loadEntryDetails();
                        return;
                    default:
                        return;
                }
            // First entry list fragment. Events are dropped unless it is ready, not paused and not
            // detached.
            case 1:
                EntryListFragment entryListFragment = (EntryListFragment) target;
                String[] entryListKeys = {"pref_toolbar_clicked", "scroll_entry_list_to_top", "on_interstitial_ad_opened", "on_interstitial_ad_closed"};
                // The contains test also rejects a null key, so the switch on key below cannot
                // throw.
                if (!entryListFragment.isReady() || entryListFragment.paused || entryListFragment.detached || !Arrays.asList(entryListKeys).contains(key)) {
                    return;
                }
                switch (key) {
                    case "pref_toolbar_clicked":
                    case "scroll_entry_list_to_top":
                        RecyclerView recyclerView = entryListFragment.recyclerView;
                        if (recyclerView == null) {
                            return;
                        }
                        // Both the toolbar click and the explicit scroll request jump straight to
                        // the first item without animation. A list that has no RecyclerView yet is
                        // skipped.
                        recyclerView.scrollToPosition(0);
                        return;
                    case "on_interstitial_ad_closed":
                        if (entryListFragment.pendingBundle != null && !entryListFragment.pendingBundle.isEmpty()) {
                            // TimeUnit.MILLISECONDS.toMillis(0L) is 0. Posting with zero delay
                            // still runs the task on a later main-loop turn, after this callback
                            // returns, rather than inline. It is queued only when a non-empty
                            // pending bundle is waiting.
                            new Handler(Looper.getMainLooper()).postDelayed(new RefreshTask(entryListFragment, 1), TimeUnit.MILLISECONDS.toMillis(0L));
                            return;
                        }
                        return;
                    case "on_interstitial_ad_opened":
                        entryListFragment.interstitialJustShown = true;
                        return;
                    default:
                        return;
                }
            // Second entry list fragment: the same guard and actions as kind 1, except the close
            // event posts a SwipeTask.
            case 2:
                EntryListFragment2 entryListFragment2 = (EntryListFragment2) target;
                String[] entryList2Keys = {"pref_toolbar_clicked", "scroll_entry_list_to_top", "on_interstitial_ad_opened", "on_interstitial_ad_closed"};
                if (!entryListFragment2.isReady() || entryListFragment2.paused || entryListFragment2.detached || !Arrays.asList(entryList2Keys).contains(key)) {
                    return;
                }
                switch (key) {
                    case "pref_toolbar_clicked":
                    case "scroll_entry_list_to_top":
                        RecyclerView recyclerView = entryListFragment2.recyclerView;
                        if (recyclerView == null) {
                            return;
                        }
                        recyclerView.scrollToPosition(0);
                        return;
                    case "on_interstitial_ad_closed":
                        if (entryListFragment2.pendingBundle != null && !entryListFragment2.pendingBundle.isEmpty()) {
                            new Handler(Looper.getMainLooper()).postDelayed(new SwipeTask(entryListFragment2, 1), TimeUnit.MILLISECONDS.toMillis(0L));
                            return;
                        }
                        return;
                    case "on_interstitial_ad_opened":
                        entryListFragment2.interstitialJustShown = true;
                        return;
                    default:
                        return;
                }
            case 3:
                FeedFragment feedFragment = (FeedFragment) target;
                // Throws NullPointerException at once if target is null, before any key is
                // checked.
                // Refreshes only when the key is "global_refresh" or "entry_layout_type". Any
                // other key, including null, returns before the refresh. The nested conditions
                // reduce to that rule.
                if (!Arrays.asList(new String[]{"global_refresh", "entry_layout_type"}).contains(key) || !"global_refresh".equals(key)) {
                    if (!"entry_layout_type".equals(key)) {
                        return;
                    }
                }
                // Refreshes the feed, then invalidates the options menu so it is rebuilt. No
                // isReady, paused or detached guard runs here, so requireActivity throws
                // IllegalStateException if the fragment is not attached when one of these keys
                // arrives.
                feedFragment.refreshFeed();
                feedFragment.requireActivity().invalidateOptionsMenu();
                return;
            // Search results fragment. Only "scroll_entry_list_to_top" passes: the contains test
            // and the equals test both reduce to that single key.
            case 4:
                EntrySearchFragment entrySearchFragment = (EntrySearchFragment) target;
                if (!entrySearchFragment.isReady() || entrySearchFragment.paused || entrySearchFragment.detached || !Arrays.asList(new String[]{"scroll_entry_list_to_top"}).contains(key) || !"scroll_entry_list_to_top".equals(key)) {
                    return;
                }
                RecyclerView feedRecyclerView = entrySearchFragment.recyclerView;
                if (feedRecyclerView == null) {
                    return;
                }
                feedRecyclerView.scrollToPosition(0);
                return;
            // Article list fragment: the same guard, scroll and interstitial handling as kind 1,
            // with a RefreshRunnable posted on close.
            case 5:
                ArticleListFragment articleListFragment = (ArticleListFragment) target;
                String[] articleListKeys = {"pref_toolbar_clicked", "scroll_entry_list_to_top", "on_interstitial_ad_opened", "on_interstitial_ad_closed"};
                if (!articleListFragment.isReady() || articleListFragment.paused || articleListFragment.detached || !Arrays.asList(articleListKeys).contains(key)) {
                    return;
                }
                switch (key) {
                    case "pref_toolbar_clicked":
                    case "scroll_entry_list_to_top":
                        RecyclerView recyclerView = articleListFragment.recyclerView;
                        if (recyclerView == null) {
                            return;
                        }
                        recyclerView.scrollToPosition(0);
                        return;
                    case "on_interstitial_ad_closed":
                        if (articleListFragment.pendingBundle != null && !articleListFragment.pendingBundle.isEmpty()) {
                            new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(articleListFragment, 1), TimeUnit.MILLISECONDS.toMillis(0L));
                            return;
                        }
                        return;
                    case "on_interstitial_ad_opened":
                        articleListFragment.interstitialJustShown = true;
                        return;
                    default:
                        return;
                }
            // Submodule web page fragment: drops native ads when the module JSON version changes,
            // and posts a web page task after an interstitial closes.
            case 6:
                SubmoduleFragment webPageFragment = (SubmoduleFragment) target;
                String[] webPageKeys = {"module_mav_json_version", "on_interstitial_ad_closed"};
                if (!webPageFragment.isReady() || webPageFragment.paused || webPageFragment.detached || !Arrays.asList(webPageKeys).contains(key)) {
                    return;
                }
                // Calling key.equals is safe because a null key has already returned at the
                // contains test above.
                if (!key.equals("module_mav_json_version")) {
                    if (!key.equals("on_interstitial_ad_closed") || webPageFragment.webView == null) {
                        return;
                    }
                    // Posted only when the fragment has a WebView; the zero delay defers the task
                    // to a later main-loop turn.
                    new Handler(Looper.getMainLooper()).postDelayed(new WebPageRunnable(1, webPageFragment), TimeUnit.MILLISECONDS.toMillis(0L));
                    return;
                }
                // Only destroys the native ads. Nothing in this branch reloads them after the
                // version change.
                webPageFragment.destroyNativeAds();
                return;
            // Video list fragment. Unlike the other list branches there is no paused check, so
            // these events are still handled while the fragment is paused.
            case 7:
                VideoListFragment videoListFragment = (VideoListFragment) target;
                String[] videoListKeys = {"pref_toolbar_clicked", "on_interstitial_ad_closed"};
                if (!videoListFragment.isReady() || videoListFragment.detached || !Arrays.asList(videoListKeys).contains(key)) {
                    return;
                }
                // Any key other than the toolbar click must be the close event with a non-empty
                // pending bundle, or the branch returns.
                if (!key.equals("pref_toolbar_clicked")) {
                    if (!key.equals("on_interstitial_ad_closed") || videoListFragment.pendingBundle == null || videoListFragment.pendingBundle.isEmpty()) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new ScrollableTopRunnable(videoListFragment, 1), TimeUnit.MILLISECONDS.toMillis(0L));
                    return;
                }
                // The toolbar click scrolls emptyErrorView, as typed here, to position 0; a null
                // view skips the scroll.
                RecyclerView videoRecyclerView = videoListFragment.emptyErrorView;
                if (videoRecyclerView == null) {
                    return;
                }
                videoRecyclerView.scrollToPosition(0);
                return;
            // Search fragment: pages the WebView down on request and handles interstitial events.
            // There is no paused check here either.
            case 8:
                SearchFragment searchFragment = (SearchFragment) target;
                String[] searchKeys = {"on_interstitial_ad_opened", "on_interstitial_ad_closed", "web_view_page_down"};
                if (!searchFragment.isReady() || searchFragment.detached || !Arrays.asList(searchKeys).contains(key)) {
                    return;
                }
                switch (key) {
                    case "web_view_page_down":
                        if (searchFragment.webView == null) {
                            return;
                        }
                        // Pages down before the loading indicator is shown and the timer below is
                        // reset.
                        searchFragment.webView.pageDown(true);
                        View view = searchFragment.loadingProgress;
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        // Cancels whatever the previous handler still had queued before replacing
                        // it. Repeated page-down events therefore keep only one pending task,
                        // which fires 5000 ms after the last event. Three events 1 s apart, for
                        // example, fire once, 5 s after the third.
                        Handler handler = searchFragment.handler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            searchFragment.handler = null;
                        }
                        // The no-argument Handler constructor binds to the calling thread's
                        // Looper, so this needs a thread that has one.
                        searchFragment.handler = new Handler();
                        searchFragment.handler.postDelayed(new WebViewRunnable(searchFragment, 2), 5000L);
                        return;
                    case "on_interstitial_ad_closed":
                        // A null or empty argument bundle means nothing is waiting, so the close
                        // event is ignored.
                        if (searchFragment.pendingArguments == null || searchFragment.pendingArguments.isEmpty()) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new WebViewRunnable(searchFragment, 1), TimeUnit.MILLISECONDS.toMillis(0L));
                        return;
                    case "on_interstitial_ad_opened":
                        searchFragment.interstitialJustShown = true;
                        return;
                    default:
                        return;
                }
            // Base detail activity: swaps banners when the temporary ad-hide flag changes, and
            // loads a banner once ironSource is initialized for the detail slot.
            case 9:
                BaseDetailActivity baseDetailActivity = (BaseDetailActivity) target;
                String[] baseDetailKeys = {"is_temporary_hide_ad", "on_ironSource_initialized"};
                if (key == null || !Arrays.asList(baseDetailKeys).contains(key)) {
                    return;
                }
                if (!key.equals("is_temporary_hide_ad")) {
                    if (!key.equals("on_ironSource_initialized") || !"ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_entry_detail"))) {
                        return;
                    }
                    baseDetailActivity.loadBannerAd();
                    return;
                } else if (!baseDetailActivity.getSharedPreferences(SharedPrefsNames.getDefaultName(baseDetailActivity), 0).getBoolean("is_temporary_hide_ad", false)) {
                    baseDetailActivity.destroyBottomBanners();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> baseDetailActivity.loadBannerAd(), TimeUnit.MILLISECONDS.toMillis(AppHelper.getAdReloadDelay()));
                    return;
                } else {
                    // With the hide flag set, the top banners go first. A subscriber then gets no
                    // replacement banner at all.
                    baseDetailActivity.destroyTopBanners();
                    if (baseDetailActivity.getSharedPreferences(SharedPrefsNames.getDefaultName(baseDetailActivity), 0).getBoolean("has_subscription", false)) {
                        return;
                    }
                    // The fullscreen banner network comes from remote config: "ironSource" maps to
                    // 0, "admob" to 1 and "facebook" to 2. Any other name leaves index at -1 and
                    // nothing is shown.
                    String bannerNetwork = RemoteConfig.getInstance().getString("default_banner_ads_fullscreen_feeds");
                    switch (bannerNetwork) {
                        case "ironSource":
                            index = 0;
                            break;
                        case "admob":
                            index = 1;
                            break;
                        case "facebook":
                            index = 2;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            // An empty remote config ID falls back to the app's default ironSource
                            // banner ID. The AdMob and Facebook cases below use the same fallback
                            // pattern.
                            String ironSourceBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_fullscreen");
                            if (TextUtils.isEmpty(ironSourceBannerId)) {
                                ironSourceBannerId = AppHelper.getIronSourceBannerId();
                            }
                            LevelPlayBannerAdView bannerAdView = new LevelPlayBannerAdView(baseDetailActivity, ironSourceBannerId, new LevelPlayBannerAdView.Config.Builder().setAdSize(LevelPlayAdSize.BANNER).build());
                            // The view is stored on the activity before it is shown, so the
                            // activity's destroy methods can reach it later.
                            baseDetailActivity.ironSourceBottomBanner = bannerAdView;
                            AdBannerHelper.showIronSourceBanner(baseDetailActivity, bannerAdView, true);
                            return;
                        case 1:
                            // The AdMob view is assigned to the field before its ID is resolved,
                            // and showAdmobBanner receives that field.
                            baseDetailActivity.adMobBottomBanner = new AdView(baseDetailActivity);
                            String admobBannerId = RemoteConfig.getInstance().getString("admob_banner_id_fullscreen");
                            if (TextUtils.isEmpty(admobBannerId)) {
                                admobBannerId = AppHelper.getAdmobBannerId();
                            }
                            AdBannerHelper.showAdmobBanner(baseDetailActivity, baseDetailActivity.adMobBottomBanner, admobBannerId, true);
                            return;
                        case 2:
                            String facebookBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_fullscreen");
                            if (TextUtils.isEmpty(facebookBannerId)) {
                                facebookBannerId = AppHelper.getFacebookBannerId();
                            }
                            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(baseDetailActivity, facebookBannerId, AdSize.BANNER_HEIGHT_50);
                            baseDetailActivity.facebookBottomBanner = adView;
                            AdBannerHelper.showFacebookBanner(baseDetailActivity, adView, true);
                            return;
                        default:
                            return;
                    }
                }
            // Main activity: navigation menu refresh, theme change, the temporary ad-hide toggle
            // and ironSource start-up.
            case 10:
                MainActivity mainActivity = (MainActivity) target;
                String[] mainKeys = {"theme_app", "menu_refresh", "on_interstitial_ad_opened", "is_temporary_hide_ad", "on_ironSource_initialized"};
                if (key == null || !Arrays.asList(mainKeys).contains(key)) {
                    return;
                }
                // Maps the key to index. For example, "theme_app" maps to 2, which recreates the
                // activity.
                switch (key) {
                    case "menu_refresh":
                        index = 0;
                        break;
                    case "is_temporary_hide_ad":
                        index = 1;
                        break;
                    case "theme_app":
                        index = 2;
                        break;
                    case "on_ironSource_initialized":
                        index = 3;
                        break;
                    case "on_interstitial_ad_opened":
                        index = 4;
                        break;
                }
                switch (index) {
                    case 0:
                        mainActivity.updateNavigationMenu();
                        return;
                    case 1:
                        if (!mainActivity.getSharedPreferences(SharedPrefsNames.getDefaultName(mainActivity), 0).getBoolean("is_temporary_hide_ad", false)) {
                            // Both banners come back in one posted task after the reload delay.
                            // Hiding, in contrast, destroys both at once with no delay.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> { mainActivity.showTopBannerAd(); mainActivity.showBottomBannerAd(); }, TimeUnit.MILLISECONDS.toMillis(AppHelper.getAdReloadDelay()));
                            return;
                        }
                        mainActivity.destroyTopBannerAds();
                        mainActivity.destroyBottomBannerAds();
                        return;
                    case 2:
                        // Recreating the activity rebuilds its views, so the new theme is applied.
                        mainActivity.recreate();
                        return;
                    case 3:
                        // The three remote config checks are independent: any mix of top banner,
                        // bottom banner and interstitial can start from one initialization event.
                        if ("ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_main_activity_top"))) {
                            mainActivity.showTopBannerAd();
                        }
                        if ("ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_main_activity"))) {
                            mainActivity.showBottomBannerAd();
                        }
                        if ("ironSource".equals(RemoteConfig.getInstance().getString("default_interstitial_ads_main_activity"))) {
                            // The interstitial also needs the load_interstitial_ad_main_activity
                            // flag; naming ironSource as the network alone does not load it.
                            if (RemoteConfig.getInstance().getBoolean("load_interstitial_ad_main_activity")) {
                                mainActivity.loadInterstitialAd(mainActivity);
                                return;
                            }
                            return;
                        }
                        return;
                    case 4:
                        mainActivity.isInterstitialShown = true;
                        return;
                    default:
                        return;
                }
            // In-app web view activity: banner swaps on the ad-hide toggle, and page handling
            // around interstitial open, close and fail events.
            case 11:
                MyWebViewActivity myWebViewActivity = (MyWebViewActivity) target;
                String[] webViewKeys = {"is_temporary_hide_ad", "on_interstitial_ad_opened", "on_interstitial_ad_closed", "on_interstitial_ad_failed"};
                if (key == null || !Arrays.asList(webViewKeys).contains(key)) {
                    return;
                }
                switch (key) {
                    case "is_temporary_hide_ad":
                        // When ads are shown again, the tertiary banners are destroyed and
                        // WebViewDelayedAction mode 0 runs after the reload delay. When hidden,
                        // the primary and secondary banners go and a fullscreen tertiary banner
                        // may replace them.
                        if (!myWebViewActivity.getSharedPreferences(SharedPrefsNames.getDefaultName(myWebViewActivity), 0).getBoolean("is_temporary_hide_ad", false)) {
                            myWebViewActivity.destroyTertiaryBanners();
                            new Handler(Looper.getMainLooper()).postDelayed(new WebViewDelayedAction(myWebViewActivity, 0), TimeUnit.MILLISECONDS.toMillis(AppHelper.getAdReloadDelay()));
                            return;
                        }
                        myWebViewActivity.destroyPrimaryBanners();
                        myWebViewActivity.destroySecondaryBanners();
                        if (myWebViewActivity.getSharedPreferences(SharedPrefsNames.getDefaultName(myWebViewActivity), 0).getBoolean("has_subscription", false)) {
                            return;
                        }
                        // The same network choice as the detail activity, read from the web view's
                        // own remote config key. An unknown name leaves index at -1 and shows
                        // nothing.
                        String bannerNetwork = RemoteConfig.getInstance().getString("default_banner_ads_fullscreen_webview");
                        switch (bannerNetwork) {
                            case "ironSource":
                                index = 0;
                                break;
                            case "admob":
                                index = 1;
                                break;
                            case "facebook":
                                index = 2;
                                break;
                            default:
                                break;
                        }
                        switch (index) {
                            case 0:
                                String ironSourceBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_fullscreen");
                                if (TextUtils.isEmpty(ironSourceBannerId)) {
                                    ironSourceBannerId = AppHelper.getIronSourceBannerId();
                                }
                                LevelPlayBannerAdView bannerAdView = new LevelPlayBannerAdView(myWebViewActivity, ironSourceBannerId, new LevelPlayBannerAdView.Config.Builder().setAdSize(LevelPlayAdSize.BANNER).build());
                                // Stored in the tertiary banner field, which
                                // destroyTertiaryBanners is expected to clear on the next toggle.
                                myWebViewActivity.ironSourceTertiaryBanner = bannerAdView;
                                AdBannerHelper.showIronSourceBanner(myWebViewActivity, bannerAdView, true);
                                return;
                            case 1:
                                myWebViewActivity.admobTertiaryBanner = new AdView(myWebViewActivity);
                                String admobBannerId = RemoteConfig.getInstance().getString("admob_banner_id_fullscreen");
                                if (TextUtils.isEmpty(admobBannerId)) {
                                    admobBannerId = AppHelper.getAdmobBannerId();
                                }
                                AdBannerHelper.showAdmobBanner(myWebViewActivity, myWebViewActivity.admobTertiaryBanner, admobBannerId, true);
                                return;
                            case 2:
                                String facebookBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_fullscreen");
                                if (TextUtils.isEmpty(facebookBannerId)) {
                                    facebookBannerId = AppHelper.getFacebookBannerId();
                                }
                                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(myWebViewActivity, facebookBannerId, AdSize.BANNER_HEIGHT_50);
                                myWebViewActivity.facebookTertiaryBanner = adView;
                                AdBannerHelper.showFacebookBanner(myWebViewActivity, adView, true);
                                return;
                            default:
                                return;
                        }
                    case "on_interstitial_ad_closed":
                        // With the home screen selected, the close event only posts
                        // WebViewDelayedAction mode 1 after 50 ms and skips the interstitial
                        // scheduling below.
                        if (myWebViewActivity.homeSelected) {
                            new Handler(Looper.getMainLooper()).postDelayed(new WebViewDelayedAction(myWebViewActivity, 1), TimeUnit.MILLISECONDS.toMillis(50L));
                            return;
                        }
                        // Schedules the next interstitial load on every close that is not on the
                        // home screen.
                        myWebViewActivity.scheduleInterstitialAutoLoad(myWebViewActivity);
                        if (!TextUtils.isEmpty(null)) {
                            if (myWebViewActivity.isInterstitialReady()) {
                                myWebViewActivity.showInterstitialAd(myWebViewActivity);
                                return;
                            }
                            AppHelper.openCustomTab(myWebViewActivity, null);
                            return;
                        }
                        // With no saved URL the page is reloaded. Otherwise the saved URL opens in
                        // a custom tab and is cleared, so it is opened only once.
                        if (TextUtils.isEmpty(myWebViewActivity.lastUrl)) {
                            myWebViewActivity.reloadOrLoadPage(true);
                            return;
                        } else {
                            AppHelper.openCustomTab(myWebViewActivity, myWebViewActivity.lastUrl);
                            myWebViewActivity.lastUrl = null;
                            return;
                        }
                    case "on_interstitial_ad_failed":
                        // A failed interstitial also schedules the next load, so a failure does
                        // not stop later attempts.
                        myWebViewActivity.scheduleInterstitialAutoLoad(myWebViewActivity);
                        return;
                    case "on_interstitial_ad_opened":
                        if (myWebViewActivity.webView == null) {
                            return;
                        }
                        // On the home screen the page is replaced with about:blank; elsewhere only
                        // the current load is stopped, so the page can be kept.
                        if (myWebViewActivity.homeSelected) {
                            myWebViewActivity.webView.loadUrl("about:blank");
                            return;
                        } else {
                            myWebViewActivity.webView.stopLoading();
                            return;
                        }
                    default:
                        return;
                }
            // Single entry detail activity: finishes after an interstitial closes when pendingFlag
            // is set, and loads the interstitial once ironSource is ready.
            case 12:
                EntryDetailActivity entryDetailActivity = (EntryDetailActivity) target;
                String[] entryDetailActivityKeys = {"on_interstitial_ad_closed", "on_ironSource_initialized"};
                if (key == null || !Arrays.asList(entryDetailActivityKeys).contains(key)) {
                    return;
                }
                if (!key.equals("on_ironSource_initialized")) {
                    if (!key.equals("on_interstitial_ad_closed") || !entryDetailActivity.pendingFlag) {
                        return;
                    }
                    // Finishing is delayed by 50 ms rather than done inside this callback.
                    new Handler(Looper.getMainLooper()).postDelayed(entryDetailActivity::finish, TimeUnit.MILLISECONDS.toMillis(50L));
                    return;
                }
                // The detail banner network chosen by AppHelper must be ironSource; for any other
                // network the initialization event is ignored.
                if (!"ironSource".equals(AppHelper.getDetailBannerNetwork())) {
                    return;
                }
                entryDetailActivity.loadInterstitial();
                return;
            // Entry details activity: the ad-hide toggle, ironSource start-up and finishing after
            // an interstitial.
            case 13:
                EntryDetailsActivity entryDetailsActivity = (EntryDetailsActivity) target;
                String[] entryDetailsKeys = {"is_temporary_hide_ad", "on_interstitial_ad_closed", "on_ironSource_initialized"};
                if (key == null || !Arrays.asList(entryDetailsKeys).contains(key)) {
                    return;
                }
                switch (key) {
                    case "is_temporary_hide_ad":
                        index = 0;
                        break;
                    case "on_ironSource_initialized":
                        index = 1;
                        break;
                    case "on_interstitial_ad_closed":
                        index = 2;
                        break;
                }
                switch (index) {
                    case 0:
                        if (!entryDetailsActivity.getSharedPreferences(SharedPrefsNames.getDefaultName(entryDetailsActivity), 0).getBoolean("is_temporary_hide_ad", false)) {
                            // When ads are shown again, DetailRunnable mode 0 runs after the
                            // reload delay. When hidden, banners are removed at once.
                            new Handler(Looper.getMainLooper()).postDelayed(new DetailRunnable(entryDetailsActivity, 0), TimeUnit.MILLISECONDS.toMillis(AppHelper.getAdReloadDelay()));
                            return;
                        }
                        entryDetailsActivity.removeBannerAds();
                        return;
                    case 1:
                        // Top and bottom banners are checked separately, so one event may load
                        // both, either one or neither.
                        if ("ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_entry_detail_top"))) {
                            entryDetailsActivity.loadTopBannerAd();
                        }
                        if ("ironSource".equals(AppHelper.getDetailBannerNetwork())) {
                            entryDetailsActivity.loadBannerAd();
                            return;
                        }
                        return;
                    case 2:
                        if (!entryDetailsActivity.pendingFlag) {
                            return;
                        }
                        // Runs DetailRunnable mode 1 after 50 ms, and only while pendingFlag is
                        // set.
                        new Handler(Looper.getMainLooper()).postDelayed(new DetailRunnable(entryDetailsActivity, 1), TimeUnit.MILLISECONDS.toMillis(50L));
                        return;
                    default:
                        return;
                }
            // Full-screen YouTube player activity: reacts only to interstitial closed and failed
            // events.
            case 14:
                YoutubePlayerFsActivity youtubePlayerFsActivity = (YoutubePlayerFsActivity) target;
                String[] playerKeys = {"on_interstitial_ad_closed", "on_interstitial_ad_failed"};
                if (key == null || !Arrays.asList(playerKeys).contains(key)) {
                    return;
                }
                if (!key.equals("on_interstitial_ad_closed")) {
                    if (!key.equals("on_interstitial_ad_failed")) {
                        return;
                    }
                    // A failed interstitial only sets autoPlay, so the player can start without
                    // waiting for an ad.
                    youtubePlayerFsActivity.autoPlay = true;
                    return;
                } else if (!youtubePlayerFsActivity.pendingFlag) {
                    return;
                } else {
                    // After a close, the player finishes 50 ms later, but only while pendingFlag
                    // is set.
                    new Handler(Looper.getMainLooper()).postDelayed(youtubePlayerFsActivity::finish, TimeUnit.MILLISECONDS.toMillis(50L));
                    return;
                }
            // Any kind outside 0 to 14 lands here, so target must be a YoutubeSearchActivity or
            // the cast throws ClassCastException.
            default:
                YoutubeSearchActivity youtubeSearchActivity = (YoutubeSearchActivity) target;
                // The three tests reduce to: key equals "on_interstitial_ad_closed" and
                // pendingFlag is set. A null key fails the contains test before the equals test
                // and pendingFlag are checked.
                if (Arrays.asList(new String[]{"on_interstitial_ad_closed"}).contains(key) && "on_interstitial_ad_closed".equals(key) && youtubeSearchActivity.pendingFlag) {
                    new Handler(Looper.getMainLooper()).postDelayed(youtubeSearchActivity::finish, TimeUnit.MILLISECONDS.toMillis(50L));
                    return;
                }
                return;
        }
    }
}
