/*
 * Shows one feed entry in a WebView inside a fragment, with a list of recommended entries below it
 * and native or rectangle banner ads chosen by remote config. onCreateView restores saved state or
 * reads the entry id from the fragment arguments, then configures the WebView, cookies, scroll
 * listener and recommendation list. onViewCreated turns theme color attributes into hex strings
 * and hands the fragment and entry id to EntryDetailsLoader; buildCustomCss and getStreamBaseUrl
 * are static helpers that read the same fields. Links go through openLink, which lets the host
 * activity show an interstitial when one is ready and otherwise opens a custom tab or the in-app
 * web view. Ad objects are kept in fields so that the lifecycle callbacks can pause, resume and
 * destroy them.
 */
package app.entrydetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ads.NativeAdLoadedHandler;
import config.RemoteConfig;
import app.feed3.EntryAdapter;
import app.loader.EntryDetailsLoader;
import app.support.AdBannerHelper;
import app.support.AdmobNativeAdListener;
import app.support.AppHelper;
import app.support.ExecutorHolder;
import app.support.FacebookNativeAdListener;
import app.support.LevelPlayNativeAdListener;
import app.task.ArticleDialogFragment;

import com.prisalia.app.R;
import com.prisalia.app.model.crypto.MyCrypto;
import com.prisalia.app.model.streaming.StreamData;
import com.prisalia.app.model.streaming.replace.ReplaceUrl;
import com.prisalia.app.model.streaming.replace.ReplaceUrls;
import com.prisalia.app.ui.activities.feed.EntryDetailActivity;
import com.prisalia.app.ui.activities.feed.EntryDetailsActivity;
import com.prisalia.app.ui.view.RecyclerEmptyErrorView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Most state lives in public fields, and several collaborators (listeners, tasks, the adapter and
 * the loader) receive this fragment in their constructors.
 */
public class EntryDetailFragment extends Fragment {

    /**
     * Each ad network has its own native and banner object; the destroy methods below release
     * whichever of them are non-null.
     */
    public LevelPlayNativeAd levelPlayNativeAd;
    /**
     * destroyBannerAds sets the banner fields back to null after destroying them, so onPause and
     * onResume skip a released banner.
     */
    public LevelPlayBannerAdView levelPlayBannerView;
    public com.facebook.ads.NativeAd facebookNativeAd;
    public AdView adMobBannerView;
    public com.facebook.ads.AdView facebookBannerView;
    /**
     * Read and then reset by openLink; while the remote flag check_interstitial_just_shown is on,
     * a true value is reported to the web view as an interstitial already loaded.
     */
    public boolean interstitialJustShown;
    /**
     * Page progress client built from the host activity's app bar and content scroll views.
     */
    public WebProgressHandler chromeClient;
    public RecyclerEmptyErrorView emptyErrorView;
    public EntryAdapter adapter;
    /**
     * A new holder is created on every onCreateView; onViewCreated uses its single-thread
     * executor.
     */
    public ExecutorHolder taskRunner;
    /**
     * One static instance shared by every instance of this fragment.
     */
    public static final Rect EMPTY_RECT = new Rect();
    public WebView webView;
    public TextView titleView;
    public LinearLayout nativeAdContainer, bannerAdContainer;

    /**
     * Theme colors as #RRGGBB strings; they start empty, are saved and restored through the
     * instance state bundle, and onViewCreated recomputes all of them from the theme each time the
     * view is created.
     */
    public String bgHexColor = "";
    public String textHexColor = "";
    public String headerHexColor = "";
    public String subHeaderHexColor = "";
    public String linkHexColor = "";
    public String feedTitleHexColor = "";
    public String buttonHexColor = "";
    public String btnBorderHexColor = "";
    public String mediaBgHexColor = "";

    public boolean isPendingLoad;
    /**
     * Kept in a field so that onDestroyView can pass the same instance to
     * removeOnScrollChangedListener.
     */
    public ScrollVisibilityListener scrollListener;
    /**
     * Set from the host activity's intent extra; when true, onViewCreated queues an extra
     * FragmentTask in the background.
     */
    public boolean isSingleLayout;
    /**
     * The intent extra, when the intent has extras, overrides the value restored from saved state.
     */
    public boolean isGoHome;
    public String customCss;
    /**
     * onPrepareOptionsMenu shows the filled bookmark and the "unmark" title for 1, and the outline
     * bookmark for any other value.
     */
    public int favoriteState;
    public int scrollOffset;
    public int layoutMode;
    public int columnCount;
    /**
     * Comes from saved state on recreation and from the fragment arguments otherwise; it is passed
     * to every EntryDetailsLoader and put into the web view bundle.
     */
    public int entryId;

    /**
     * Entry and share links are passed to AppHelper.createShareBundle by the share menu item.
     */
    public String entryUrl = null;
    public String entryTitle;
    public String shareLink;
    public String shareDescription;
    /**
     * Long-pressed URLs starting with this prefix get no context menu items.
     */
    public String externalUrlPrefix = "";
    /**
     * Opened by the "read original" menu item through openLink.
     */
    public String sourceUrl;
    /**
     * Holds the link while the host activity shows an interstitial; openLink sets it back to null
     * on its other two paths.
     */
    public String pendingUrl;
    /**
     * Raw JSON for StreamData; parseStreamData parses it on demand, and openLink forwards it
     * unparsed in the web view bundle.
     */
    public String streamDataJson;

    /**
     * Registered in every onResume and unregistered in onDestroy.
     */
    public final PreferenceChangeListener prefsChangeListener = new PreferenceChangeListener(0, this);
    /**
     * Attached to the WebView as its download listener only between onResume and onStop.
     */
    public final DownloadStarter downloadStarter = new DownloadStarter(0, this);
    /**
     * Released by destroyNativeAds when set.
     */
    public NativeAd nativeAd;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The options menu must be enabled here so that onPrepareOptionsMenu and
        // onOptionsItemSelected are called.
        super.onCreate(savedInstanceState);
        // Enable the options menu for this fragment
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it; the fragment manager adds it to the
        // container.
        View rootView = inflater.inflate(R.layout.entry_detail_fragment, container, false);
        taskRunner = new ExecutorHolder();
        // After recreation the saved bundle supplies the entry id, go-home flag and colors; on
        // first creation only the entry id is read, from arguments that must exist, or
        // requireArguments throws.
        if (savedInstanceState != null) {
            entryId = savedInstanceState.getInt("entry_id");
            isGoHome = savedInstanceState.getBoolean("is_go_home");
            mediaBgHexColor = savedInstanceState.getString("mMediaBgHexColor", "");
            bgHexColor = savedInstanceState.getString("mBgHexColor", "");
            textHexColor = savedInstanceState.getString("mTextHexColor", "");
            headerHexColor = savedInstanceState.getString("mHeaderHexColor", "");
            subHeaderHexColor = savedInstanceState.getString("mSubHeaderHexColor", "");
            feedTitleHexColor = savedInstanceState.getString("mFeedTitleHexColor", "");
            linkHexColor = savedInstanceState.getString("mLinkHexColor", "");
            buttonHexColor = savedInstanceState.getString("mButtonHexColor", "");
            btnBorderHexColor = savedInstanceState.getString("mBtnBorderHexColor", "");
        } else {
            entryId = requireArguments().getInt("entry_id");
        }
        // Layout flags come from the host activity's intent, not from the fragment arguments, and
        // are read only when that intent carries extras.
        Intent activityIntent = requireActivity().getIntent();
        if (activityIntent != null && activityIntent.getExtras() != null) {
            isSingleLayout = activityIntent.getBooleanExtra("is_single_layout", false);
            isGoHome = activityIntent.getBooleanExtra("is_go_home", false);
        }
        // These two views are looked up in the activity layout, so findViewById returns null if
        // the host has no such ids.
        View appBarLayout = requireActivity().findViewById(R.id.appbar_drawer);
        ViewGroup contentScrollView = requireActivity().findViewById(R.id.content_scroll);
        NestedScrollView entryContentDetailView = rootView.findViewById(R.id.entry_content_detail_view);
        webView = rootView.findViewById(R.id.entry_webview);
        nativeAdContainer = rootView.findViewById(R.id.ad_view_container);
        titleView = rootView.findViewById(R.id.recommended_title);
        bannerAdContainer = rootView.findViewById(R.id.banner_view_container);
        emptyErrorView = rootView.findViewById(R.id.recycler_empty);

        // Cookies are accepted globally, and third-party cookies are accepted for this WebView.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        WebSettings ws = webView.getSettings();
        // JavaScript and DOM storage are on for article content; zoom controls stay hidden and
        // form data is not stored.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setSaveFormData(false);
        // Whether media playback waits for a user gesture is decided by a remote config boolean.
        ws.setMediaPlaybackRequiresUserGesture(RemoteConfig.getInstance().getBoolean("is_media_require_user_gesture"));
        webView.setHapticFeedbackEnabled(false);

        // This static setting turns off remote debugging of WebView contents for the whole
        // process, not just this view.
        WebView.setWebContentsDebuggingEnabled(false);

        // The listener is added to the scroll container's tree observer, which reports scroll
        // changes anywhere in that view tree.
        ViewTreeObserver vto = entryContentDetailView.getViewTreeObserver();
        vto.addOnScrollChangedListener(scrollListener = new ScrollVisibilityListener(this));

        // The callback is set before the client is installed on the WebView, so it is in place
        // before any page event arrives.
        chromeClient = new WebProgressHandler(0, appBarLayout, contentScrollView);
        chromeClient.callback = new ChromeClientCallback(0, this);
        webView.setWebChromeClient(chromeClient);
        // Page navigation is handled by ContextWebViewClient, which receives this fragment.
        webView.setWebViewClient(new ContextWebViewClient(this));

        // The recommendations list is a vertical linear list backed by an EntryAdapter built with
        // this fragment.
        adapter = new EntryAdapter(requireContext(), this);
        emptyErrorView.setLayoutManager(new LinearLayoutManager(requireContext()));
        emptyErrorView.setItemAnimator(new DefaultItemAnimator());
        emptyErrorView.setAdapter(adapter);
        // The list view is given the "recommended" title view together with its adapter.
        emptyErrorView.setRecommendedTitleView(titleView);

        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // One TypedValue is reused; each resolveAttribute call overwrites its data before the next
        // color is read.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = requireActivity().getTheme();
        theme.resolveAttribute(R.attr.bgHexColor, typedValue, true);
        int color = typedValue.data;
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six digits: 0xFF1A2B3C
        // becomes "#1A2B3C" and 0xFF0000FF becomes "#0000FF".
        bgHexColor = String.format("#%06X", (0xFFFFFF & color));
        // The full ARGB int is used here, so the WebView background matches the theme before any
        // page content draws.
        webView.setBackgroundColor(color);

        theme.resolveAttribute(R.attr.textHexColor, typedValue, true);
        int textColor = typedValue.data;
        textHexColor = String.format("#%06X", (0xFFFFFF & textColor));

        theme.resolveAttribute(R.attr.headerHexColor, typedValue, true);
        int headerColor = typedValue.data;
        headerHexColor = String.format("#%06X", (0xFFFFFF & headerColor));

        theme.resolveAttribute(R.attr.subHeaderHexColor, typedValue, true);
        int subHeaderColor = typedValue.data;
        subHeaderHexColor = String.format("#%06X", (0xFFFFFF & subHeaderColor));

        theme.resolveAttribute(R.attr.feedTitleHexColor, typedValue, true);
        int feedTitleColor = typedValue.data;
        feedTitleHexColor = String.format("#%06X", (0xFFFFFF & feedTitleColor));

        theme.resolveAttribute(R.attr.linkHexColor, typedValue, true);
        int linkColor = typedValue.data;
        linkHexColor = String.format("#%06X", (0xFFFFFF & linkColor));

        theme.resolveAttribute(R.attr.buttonHexColor, typedValue, true);
        int buttonColor = typedValue.data;
        buttonHexColor = String.format("#%06X", (0xFFFFFF & buttonColor));

        theme.resolveAttribute(R.attr.btnBorderHexColor, typedValue, true);
        int btnBorderColor = typedValue.data;
        btnBorderHexColor = String.format("#%06X", (0xFFFFFF & btnBorderColor));

        theme.resolveAttribute(R.attr.mediaBgHexColor, typedValue, true);
        int mediaBgColor = typedValue.data;
        mediaBgHexColor = String.format("#%06X", (0xFFFFFF & mediaBgColor));

        // Runs on the holder's single thread, off the main thread.
        if (isSingleLayout) {
            taskRunner.singleThreadExecutor.execute(new FragmentTask(this, 2));
        }
        // Content loading starts only after all nine color strings are set, since they are filled
        // in just above.
        EntryDetailsLoader dts = new EntryDetailsLoader(this, entryId);
        dts.load();
    }

    @Override
    public final void onDestroy() {
        // Ads are released after the view is gone; destroyNativeAds and destroyBannerAds clear
        // placeholders only while getView still returns a view.
        destroyNativeAds();
        destroyBannerAds();
        // Pairs with the registration in onResume.
        AppHelper.unregisterPrefsListener(requireContext(), prefsChangeListener);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The listener went to the window's tree observer when the view was attached.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        // A blank page is loaded first to stop running content, then the chrome client is detached
        // and the WebView destroyed; setting the field to null makes onResume, onStop and the
        // context menu skip it, and any exception is swallowed so super.onDestroyView still runs.
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.setWebChromeClient(null);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {}
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each handled item returns true; an unknown id returns false so other menu handlers can
        // take it.
        if (item.getItemId() == R.id.action_read_original) {
            openLink(sourceUrl);
            return true;
        } else if (item.getItemId() == R.id.action_fav) {
            // A one-off single-thread executor runs the favorite task; shutdown lets the queued
            // task finish and then lets the thread end.
            ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
            singleThreadExecutor.execute(new FragmentTask(this, 3));
            singleThreadExecutor.shutdown();
            return true;
        } else if (item.getItemId() == R.id.action_reload_page) {
            // Starts a fresh loader for the same entry id.
            loadEntryDetails();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            // The share arguments combine the entry URL, share link, source URL and description
            // with the "read original" label, shown in an ArticleDialogFragment.
            Bundle args = AppHelper.createShareBundle(entryUrl, shareLink, sourceUrl, shareDescription, sourceUrl, getString(R.string.read_original_link));
            ArticleDialogFragment articleDialogFragment = ArticleDialogFragment.newInstance(args);
            articleDialogFragment.show(getParentFragmentManager(), articleDialogFragment.getTag());
            return true;
        }
        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(@NonNull Menu menu) {
        // findItem returns null when the inflated menu lacks the favorite item, and then nothing
        // is changed.
        MenuItem favItem = menu.findItem(R.id.action_fav);
        if (favItem != null) {
            if (favoriteState == 1) {
                favItem.setTitle(R.string.unmark_as_favorite).setIcon(R.drawable.ic_bookmark_48dp);
            } else {
                favItem.setTitle(R.string.mark_as_favorite).setIcon(R.drawable.ic_bookmark_border_48dp);
            }
            // Tinting follows setIcon so that it applies to the newly set drawable.
            AppHelper.tintMenuIcon(requireContext(), favItem);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Banner refresh and WebView listeners are restored here, mirroring onPause and onStop.
        AppHelper.registerPrefsListener(requireContext(), prefsChangeListener);
        if (adMobBannerView != null) {
            adMobBannerView.resume();
        }
        if (levelPlayBannerView != null) {
            levelPlayBannerView.resumeAutoRefresh();
        }
        if (webView != null) {
            // Context menu and download listeners are attached only while the fragment is visible;
            // onStop removes both.
            webView.setOnCreateContextMenuListener(this);
            webView.setDownloadListener(downloadStarter);
        }
    }

    @Override
    public final void onPause() {
        // Banners are paused so they stop refreshing while the fragment is not in the foreground.
        if (adMobBannerView != null) {
            adMobBannerView.pause();
        }
        if (levelPlayBannerView != null) {
            levelPlayBannerView.pauseAutoRefresh();
        }
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys must match those read in onCreateView; only the entry id, go-home flag and colors
        // survive recreation.
        outState.putInt("entry_id", entryId);
        outState.putBoolean("is_go_home", isGoHome);
        outState.putString("mMediaBgHexColor", mediaBgHexColor);
        outState.putString("mBgHexColor", bgHexColor);
        outState.putString("mTextHexColor", textHexColor);
        outState.putString("mHeaderHexColor", headerHexColor);
        outState.putString("mSubHeaderHexColor", subHeaderHexColor);
        outState.putString("mFeedTitleHexColor", feedTitleHexColor);
        outState.putString("mLinkHexColor", linkHexColor);
        outState.putString("mButtonHexColor", buttonHexColor);
        outState.putString("mBtnBorderHexColor", btnBorderHexColor);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Detaching here prevents long-press menus and downloads from reaching a fragment that is
        // no longer visible.
        if (webView != null) {
            webView.setOnCreateContextMenuListener(null);
            webView.setDownloadListener(null);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only long presses on the entry WebView get items, and only for image hits.
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            if (v.getId() == R.id.entry_webview && webView != null) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // For image hit types the extra is the image URL; with no extra the method returns
                // and leaves the menu as super built it.
                String url = result.getExtra();
                if (url != null) {
                    url = url.trim();
                } else {
                    return;
                }
                // Local file pages, the comments scheme and URLs with the external prefix are
                // excluded after trimming.
                if (TextUtils.isEmpty(url) || url.startsWith("file:///") || url.startsWith("comments://") || url.startsWith(externalUrlPrefix))
                    return;

                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // Menu options
                    menu.add(Menu.NONE, 1, 0, getString(R.string.save_image)).setOnMenuItemClickListener(new MenuItemClickHandler(this, url, 0));
                    // The three items share the URL and differ only in the action code given to
                    // MenuItemClickHandler (0 save, 1 share, 2 copy).
                    menu.add(Menu.NONE, 2, 0, getString(R.string.share_url)).setOnMenuItemClickListener(new MenuItemClickHandler(this, url, 1));
                    menu.add(Menu.NONE, 3, 0, getString(R.string.copy_link)).setOnMenuItemClickListener(new MenuItemClickHandler(this, url, 2));
                }
            }
        } catch (Exception ignore) {
            // Ignore
        }
    }

    /**
     * Returns null for empty or missing JSON and when Gson throws on malformed input, so callers
     * must handle null.
     */
    public final StreamData parseStreamData() {
        try {
            if (!TextUtils.isEmpty(streamDataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(streamDataJson, StreamData.class);
            }
        } catch (Exception ignore) {
            // Ignore
        }
        return null;
    }

    /**
     * Picks the ad format from remote config: "native" destroys banners and loads a native ad,
     * "rectangle" loads a medium rectangle banner, and any other value only destroys banners. Both
     * branches load nothing while the fragment is not added, is hidden or the has_subscription
     * preference is true, and then destroy their own kind of ad instead.
     */
    public final void loadAds() {
        String nativeAdId;
        String bannerAdId;
        int interstitialIndex;
        String adType = RemoteConfig.getInstance().getString("default_ad_type_entry_detail");
        if (adType.equals("rectangle")) {
            Context context = requireContext();
            try {
                // With smallestScreenWidthDp 300, or 360 wide but only 400dp tall, the type falls
                // back to native; 360 by 640 keeps the rectangle.
                int dpi = context.getResources().getConfiguration().smallestScreenWidthDp;
                int height = context.getResources().getConfiguration().screenHeightDp;
                if (dpi < 320 || height < 456) {
                    adType = "native"; //Not enough space for a rectangle ads
                }
            } catch (Exception ignore) {
            }
        }
        if (adType.equals("native")) {
            destroyBannerAds();
            if (isAdded() && !isHidden()) {
                Context context = requireContext();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                if (!prefs.getBoolean("has_subscription", false)) {
                    FragmentActivity activity = requireActivity();
                    Context context1 = requireContext();
                    View viewGroup = requireView();
                    // The network name maps to 0, 1 or 2; any other string gives -1 and the
                    // default branch destroys native ads.
                    switch (RemoteConfig.getInstance().getString("default_native_ads_entry_detail")) {
                        case "ironSource":
                            interstitialIndex = 0;
                            break;
                        case "admob":
                            interstitialIndex = 1;
                            break;
                        case "facebook":
                            interstitialIndex = 2;
                            break;
                        default:
                            interstitialIndex = -1;
                            break;
                    }
                    switch (interstitialIndex) {
                        case 0:
                            // The ID comes from the entry-detail key, then the general LevelPlay
                            // key, and ends as an empty string when both are empty.
                            nativeAdId = RemoteConfig.getInstance().getString("ironSource_native_id_entry_detail");
                            if (TextUtils.isEmpty(nativeAdId)) {
                                nativeAdId = RemoteConfig.getInstance().getString("ironSource_native_id");
                                if (TextUtils.isEmpty(nativeAdId)) {
                                    nativeAdId = "";
                                }
                            }
                            levelPlayNativeAd = new LevelPlayNativeAd.Builder().withPlacementName(nativeAdId).build();

                            // When the stored initialization flag is false, the ad is built and
                            // given its listener but no load starts.
                            boolean isLoaded = AppHelper.getPrefs(activity).getBoolean("on_ironSource_initialized", false);

                            levelPlayNativeAd.setListener(new LevelPlayNativeAdListener(activity, levelPlayNativeAd, viewGroup));

                            // Load only once the SDK is initialized
                            if (isLoaded) {
                                levelPlayNativeAd.loadAd();
                            }
                            break;
                        case 1:
                            // An empty entry-detail ID falls back to AppHelper's AdMob native ID.
                            nativeAdId = RemoteConfig.getInstance().getString("admob_native_id_entry_detail");
                            if (TextUtils.isEmpty(nativeAdId)) {
                                nativeAdId = AppHelper.getAdmobNativeId();
                            }
                            AdLoader.Builder adLoader = new AdLoader.Builder(context1, nativeAdId);
                            // NativeAdLoadedHandler receives the loaded native ad; video ads start
                            // muted.
                            adLoader.forNativeAd(new NativeAdLoadedHandler(this, activity, viewGroup, 3));
                            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                            adLoader.withNativeAdOptions(adOptions);
                            AdLoader adLoaderReady = adLoader.withAdListener(new AdmobNativeAdListener(activity)).build();
                            adLoaderReady.loadAd(new AdRequest.Builder().build());
                            break;
                        case 2:
                            // The Facebook ID falls back from the entry-detail key to the general
                            // key, and then to a fixed string.
                            nativeAdId = RemoteConfig.getInstance().getString("facebook_native_id_entry_detail");
                            if (TextUtils.isEmpty(nativeAdId)) {
                                nativeAdId = RemoteConfig.getInstance().getString("facebook_native_id");
                                if (TextUtils.isEmpty(nativeAdId)) {
                                    nativeAdId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
                                }
                            }
                            facebookNativeAd = new com.facebook.ads.NativeAd(requireContext(), nativeAdId);
                            FacebookNativeAdListener nativeAdListener = new FacebookNativeAdListener(activity, facebookNativeAd, viewGroup);
                            facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                            break;
                        default:
                            destroyNativeAds();
                            break;
                    }
                    // Returning here skips the destroyNativeAds call below, which runs only when
                    // the added, visible and no-subscription check fails.
                    return;
                }
            }
            destroyNativeAds();
        } else if (adType.equals("rectangle")) {
            if (isAdded() && !isHidden()) {
                Context context = requireContext();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                if (!prefs.getBoolean("has_subscription", false)) {
                    FragmentActivity activity = requireActivity();
                    Context c = requireContext();
                    View cont = requireView();
                    switch (RemoteConfig.getInstance().getString("default_banner_ads_rectangle_entry_detail")) {
                        case "ironSource":
                            interstitialIndex = 0;
                            break;
                        case "admob":
                            interstitialIndex = 1;
                            break;
                        case "facebook":
                            interstitialIndex = 2;
                            break;
                        default:
                            interstitialIndex = -1;
                            break;
                    }
                    switch (interstitialIndex) {
                        case 0:
                            // The banner ID falls back from the entry-detail key to the general
                            // rectangle key, and then to an empty string.
                            bannerAdId = RemoteConfig.getInstance().getString("ironSource_banner_id_rectangle_entry_detail");
                            if (TextUtils.isEmpty(bannerAdId)) {
                                bannerAdId = RemoteConfig.getInstance().getString("ironSource_banner_rectangle_id");
                                if (TextUtils.isEmpty(bannerAdId)) {
                                    bannerAdId = "";
                                }
                            }
                            LevelPlayAdSize adSize = LevelPlayAdSize.MEDIUM_RECTANGLE;
                            LevelPlayBannerAdView.Config config = new LevelPlayBannerAdView.Config.Builder()
                                    .setAdSize(adSize)
                                    .build();
                            LevelPlayBannerAdView ironSourceBannerAd = new LevelPlayBannerAdView(activity, bannerAdId, config);
                            // The view is kept in a field so that pause, resume and destroy reach
                            // it.
                            levelPlayBannerView = ironSourceBannerAd;
                            AdBannerHelper.showIronSourceRectangle(activity, cont, levelPlayBannerView);
                            break;
                        case 1:
                            //Put Admob Rectangle ads
                            adMobBannerView = new AdView(c);
                            bannerAdId = RemoteConfig.getInstance().getString("admob_banner_id_rectangle_entry_detail");
                            if (TextUtils.isEmpty(bannerAdId)) {
                                bannerAdId = AppHelper.getAdmobBannerRectangleId();
                            }
                            AdBannerHelper.showMediumRectangle(c, cont, adMobBannerView, bannerAdId);
                            break;
                        case 2:
                            bannerAdId = RemoteConfig.getInstance().getString("facebook_banner_id_rectangle_entry_detail");
                            if (TextUtils.isEmpty(bannerAdId)) {
                                bannerAdId = RemoteConfig.getInstance().getString("facebook_banner_rectangle_id");
                                if (TextUtils.isEmpty(bannerAdId)) {
                                    bannerAdId = "YOUR_FACEBOOK_BANNER_RECTANGLE_PLACEMENT_ID";
                                }
                            }
                            //Put Facebook Rectangle ads
                            com.facebook.ads.AdSize fbSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
                            // Facebook's fixed 250-high rectangle size is used for this banner.
                            facebookBannerView = new com.facebook.ads.AdView(c, bannerAdId, fbSize);
                            AdBannerHelper.showFacebookRectangle(c, cont, facebookBannerView);
                            break;
                        default:
                            destroyBannerAds();
                            break;
                    }
                    // As in the native branch, this return skips the banner cleanup that follows.
                    return;
                }
            }
            destroyBannerAds();
        } else {
            // Any other ad type clears banners only; native ads loaded earlier are not touched
            // here.
            destroyBannerAds();
        }
    }

    /**
     * Destroys each native ad object that is set, unregistering the Facebook ad's view first, then
     * empties and hides the native placeholder when the view exists.
     */
    public final void destroyNativeAds() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.unregisterView();
            facebookNativeAd.destroy();
        }
        if (levelPlayNativeAd != null) {
            levelPlayNativeAd.destroyAd();
        }
        if (getView() != null) {
            RelativeLayout adPlaceholderRelativeLayout = getView().findViewById(R.id.ad_placeholder);
            if (adPlaceholderRelativeLayout != null) {
                adPlaceholderRelativeLayout.removeAllViews();
                adPlaceholderRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Destroys each banner, then sets its field to null; it then empties the banner placeholder
     * and hides the main banner container. Exceptions are swallowed so that a failing destroy does
     * not stop teardown.
     */
    public final void destroyBannerAds() {
        try {
            if (adMobBannerView != null) {
                adMobBannerView.destroy();
                adMobBannerView = null;
            }
            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }
            if (levelPlayBannerView != null) {
                levelPlayBannerView.destroy();
                levelPlayBannerView = null;
            }
            if (getView() != null) {
                RelativeLayout adPlaceholderRelativeLayout = getView().findViewById(R.id.ad_banner_placeholder);
                if (adPlaceholderRelativeLayout != null) {
                    adPlaceholderRelativeLayout.removeAllViews();
                }
                RelativeLayout mainLayout = getView().findViewById(R.id.main_banner_container);
                if (mainLayout != null) {
                    mainLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Only the two known detail activity types show an interstitial; any other host is ignored.
     */
    public static void notifyHostActivity(FragmentActivity activity) {
        if (activity instanceof EntryDetailActivity) {
            ((EntryDetailActivity) activity).showInterstitial();
        } else if (activity instanceof EntryDetailsActivity) {
            ((EntryDetailsActivity) activity).showInterstitial();
        }
    }

    /**
     * Returns true only when the host is one of the two detail activities and the interstitial of
     * the network named by the default setting is present: LevelPlay must also report isAdReady,
     * Facebook isAdLoaded, and AdMob needs only a non-null object. An unknown network name gives
     * false.
     */
    public final boolean isInterstitialReady(FragmentActivity activity) {
        if (activity instanceof EntryDetailActivity) {
            EntryDetailActivity hostActivity = ((EntryDetailActivity) requireActivity());
            String defaultAds = AppHelper.getDefaultInterstitialAdsEntryDetail();
            int interstitialIndex;
            switch (defaultAds) {
                case "ironSource":
                    interstitialIndex = 0;
                    break;
                case "admob":
                    interstitialIndex = 1;
                    break;
                case "facebook":
                    interstitialIndex = 2;
                    break;
                default:
                    interstitialIndex = -1;
                    break;
            }
            switch (interstitialIndex) {
                case 0:
                    if (hostActivity.ironSourceInterstitial == null || !hostActivity.ironSourceInterstitial.isAdReady()) {
                        return false;
                    }
                    break;
                case 1:
                    if (hostActivity.admobInterstitial == null) {
                        return false;
                    }
                    break;
                case 2:
                    if (hostActivity.facebookInterstitial == null || !hostActivity.facebookInterstitial.isAdLoaded()) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        } else if (activity instanceof EntryDetailsActivity) {
            EntryDetailsActivity hostActivity = ((EntryDetailsActivity) requireActivity());
            String defaultAds = AppHelper.getDefaultInterstitialAdsEntryDetail();
            int interstitialIndex;
            switch (defaultAds) {
                case "ironSource":
                    interstitialIndex = 0;
                    break;
                case "admob":
                    interstitialIndex = 1;
                    break;
                case "facebook":
                    interstitialIndex = 2;
                    break;
                default:
                    interstitialIndex = -1;
                    break;
            }
            switch (interstitialIndex) {
                case 0:
                    if (hostActivity.ironSourceInterstitial == null || !hostActivity.ironSourceInterstitial.isAdReady()) {
                        return false;
                    }
                    break;
                case 1:
                    if (hostActivity.admobInterstitial == null) {
                        return false;
                    }
                    break;
                case 2:
                    if (hostActivity.facebookInterstitial == null || !hostActivity.facebookInterstitial.isAdLoaded()) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    public final void openLink(String url) {
        // When an interstitial is ready, the URL is kept in pendingUrl and the host activity is
        // asked to show the ad; no link opens here.
        if (isInterstitialReady(requireActivity())) {
            pendingUrl = url;
            notifyHostActivity(requireActivity());
            return;
        }

        String defaultWebViewDownloadableUrls = RemoteConfig.getInstance()
                .getString("webview_downloadable_urls_json");
        // An empty remote value falls back to a built-in JSON list of download words and media or
        // document extensions.
        if (TextUtils.isEmpty(defaultWebViewDownloadableUrls)) {
            defaultWebViewDownloadableUrls = "{\"items\":[\"download\",\".mp3\",\".mp4\",\".mkv\",\".jpg\",\".jpeg\",\".png\",\".gif\",\".webp\",\".pdf\"]}";
        }

        // The link opens in a custom tab when the in-app web view is disabled or
        // containsAnyBlockedWord reports a match against that list.
        if (!AppHelper.isWebViewEnabled() || AppHelper.containsAnyBlockedWord(url, defaultWebViewDownloadableUrls)) {
            AppHelper.openCustomTab(requireActivity(), url);
            pendingUrl = null;
            return;
        }

        boolean isEnableCheckInterstitial = RemoteConfig.getInstance().getBoolean("check_interstitial_just_shown");
        // With the flag on and interstitialJustShown true, this is true without asking the host;
        // with the flag off, only a ready host interstitial makes it true.
        boolean isInterstitialLoaded = (isEnableCheckInterstitial && interstitialJustShown) || isInterstitialReady(requireActivity());
        // Reset at once so that a just-shown interstitial counts for a single link only.
        interstitialJustShown = false;
        // The web view screen receives the entry id, the URL, the unparsed stream JSON and the
        // interstitial state under these keys.
        Bundle bundle = new Bundle();
        bundle.putInt("entry_id", entryId);
        bundle.putString("b_url", url);
        bundle.putString("stream_data", streamDataJson);
        bundle.putBoolean("is_interstitial_loaded", isInterstitialLoaded);

        AppHelper.openWebView(requireActivity(), bundle);
        pendingUrl = null;
    }

    // Resolves the stream base URL: decrypts it when it has no http scheme, then applies the configured replacements
    public static String getStreamBaseUrl(EntryDetailFragment entryFragment) {
        // Returns an empty string when there is no stream data or no base URL.
        StreamData streamData = entryFragment.parseStreamData();
        String resolvedUrl = "";
        if (streamData != null && !TextUtils.isEmpty(streamData.baseUrl)) {
            String baseUrl = streamData.baseUrl;
            try {
                // A value without an http prefix is decrypted with the key and algorithm from
                // remote config JSON; if parsing or decrypting throws, the original value is kept
                // and processing continues.
                if (!TextUtils.isEmpty(baseUrl) && !baseUrl.startsWith("http")) {
                    String cryptoJson = RemoteConfig.getInstance().getString("app_crypto_json");
                    MyCrypto crypto = new Gson().fromJson(cryptoJson, MyCrypto.class);
                    baseUrl = AppHelper.decrypt(baseUrl, crypto.secKey, crypto.algorithm);
                }
            } catch (Exception ignore) {
            }
            // Replacements run in list order, each on the result of the previous one: targets "x"
            // to "y" and then "y" to "z" turn "x" into "z". Entries with an empty target or
            // replacement are skipped, and JSON that does not start with "{" is ignored.
            try {
                String replaceUrlsJson = RemoteConfig.getInstance().getString("replace_urls_json");
                if (!TextUtils.isEmpty(replaceUrlsJson) && replaceUrlsJson.startsWith("{")) {
                    ReplaceUrls replaceUrls = new Gson().fromJson(replaceUrlsJson, ReplaceUrls.class);
                    if (replaceUrls != null) {
                        List<ReplaceUrl> urlList = replaceUrls.replaceUrls;
                        if (urlList != null && !urlList.isEmpty()) {
                            for (ReplaceUrl replaceUrl : replaceUrls.replaceUrls) {
                                if (!TextUtils.isEmpty(replaceUrl.target) && !TextUtils.isEmpty(replaceUrl.replacement)
                                        && !TextUtils.isEmpty(baseUrl) && baseUrl.contains(replaceUrl.target)) {
                                    baseUrl = baseUrl.replace(replaceUrl.target, replaceUrl.replacement);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            // A null or empty result after decrypting leaves the empty string as the return value.
            if (baseUrl != null && !TextUtils.isEmpty(baseUrl)) {
                resolvedUrl = baseUrl;
            }
        }
        return resolvedUrl;
    }

    public static void buildCustomCss(EntryDetailFragment entryFragment) {
        // Rules are appended in order, using the hex fields that onViewCreated sets; before that
        // they are empty strings and produce color rules with no value.
        entryFragment.customCss = "body {" +
                "background:" + entryFragment.bgHexColor + "!important;" +
                "color:" + entryFragment.textHexColor + "!important;" +
                "}";
        entryFragment.customCss += ".header_x a,h1,h2,h3,h4,h5,h6{" +
                "color:" + entryFragment.headerHexColor + "!important;" +
                "}";
        entryFragment.customCss += ".subheader_x{" +
                "color:" + entryFragment.subHeaderHexColor + "!important;" +
                "}";
        entryFragment.customCss += ".subheader_x #feedTitle{" +
                "color:" + entryFragment.feedTitleHexColor + "!important;" +
                "}";
        // Content links keep the body text color and get an underline in the link color.
        entryFragment.customCss += ".content_x a{" +
                "color:" + entryFragment.textHexColor + ";" +
                "text-decoration: underline;" +
                "text-decoration-color:" + entryFragment.linkHexColor + ";" +
                "}";
        entryFragment.customCss += ".content_x figure{" +
                "color:" + entryFragment.feedTitleHexColor + "!important;" +
                "}";
        entryFragment.customCss += ".buttonVisitWeb{" +
                "border-color:" + entryFragment.btnBorderHexColor + ";" +
                "color:" + entryFragment.buttonHexColor + "!important;" +
                "}";

        Context context = entryFragment.requireContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The font size preference is a string index with "2" as the default: "3" gives 20px on a
        // phone and 28px on a tablet, and any unlisted number falls to the medium size of 18px or
        // 26px.
        String fontSize = prefs.getString("entry_detail_font_size", "2");

        switch (Integer.parseInt(fontSize)) {
            case 0: // XSmall
                if (AppHelper.isTablet(entryFragment.requireContext())) {
                    entryFragment.customCss += "body{" +
                            "font-size:22px;" +
                            "}";
                } else {
                    entryFragment.customCss += "body{" +
                            "font-size:14px;" +
                            "}";
                }
                break;
            case 1: // Small
                if (AppHelper.isTablet(entryFragment.requireContext())) {
                    entryFragment.customCss += "body{" +
                            "font-size:24px;" +
                            "}";
                } else {
                    entryFragment.customCss += "body{" +
                            "font-size:16px;" +
                            "}";
                }
                break;
            case 3: // Large
                if (AppHelper.isTablet(entryFragment.requireContext())) {
                    entryFragment.customCss += "body{" +
                            "font-size:28px;" +
                            "}";
                } else {
                    entryFragment.customCss += "body{" +
                            "font-size:20px;" +
                            "}";
                }
                break;
            case 4: // XLarge
                if (AppHelper.isTablet(entryFragment.requireContext())) {
                    entryFragment.customCss += "body{" +
                            "font-size:30px;" +
                            "}";
                } else {
                    entryFragment.customCss += "body{" +
                            "font-size:24px;" +
                            "}";
                }
                break;
            case 2: // Medium
            default:
                if (AppHelper.isTablet(entryFragment.requireContext())) {
                    entryFragment.customCss += "body{" +
                            "font-size:26px;" +
                            "}";
                } else {
                    entryFragment.customCss += "body{" +
                            "font-size:18px;" +
                            "}";
                }
                break;
        }
        if (TextUtils.isEmpty(entryFragment.customCss.trim())) {
            entryFragment.customCss = "";
        }
    }

    public final void loadEntryDetails() {
        // Builds a new loader each time, so every call starts a fresh load for the current entry
        // id.
        EntryDetailsLoader dts = new EntryDetailsLoader(this, entryId);
        dts.load();
    }
}
