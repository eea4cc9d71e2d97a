/*
 * MainActivity is the app's main screen: a navigation drawer whose items either swap the fragment
 * in the content frame or open an activity, dialog, review flow or external link. It also runs the
 * main screen's top and bottom banners and one interstitial. Each of these picks its ad network
 * from a remote-config string and is skipped when the default shared preferences hold a true
 * "has_subscription" flag. At creation it restores the last stored drawer item, builds stream
 * configurations from a remote JSON list and loads the drawer header image. The pause, resume,
 * restart and destroy callbacks pause, resume, reload or release the ad objects, and
 * `isInterstitialShown` links resume to restart.
 */
package com.prisalia.app.ui.activities;

import share.ShareTarget;

import app.entrydetail.FeedFragment;
import app.entrydetail.FeedTabsFragment;
import app.entrydetail.PreferenceChangeListener;

import app.support.AdBannerHelper;
import app.support.AppHelper;
import app.support.StreamConfigHolder;

import app.task.ArticleDialogFragment;
import dialogs.LegalDocsDialogFragment;
import dialogs.ThemeDialogFragment;

import app.core.MultiTypeHolder;

import app.listeners.MainDialogClickListener;

import app.submodule.SubmoduleFragment;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;



import prefs.SharedPrefsNames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prisalia.app.R;
import com.prisalia.app.model.MyUrls;
import com.prisalia.app.ui.activities.radio.RadioPlayerActivity;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import ads.AdLoadCallback;
import ads.AdDismissListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;



import org.json.JSONArray;
import org.json.JSONObject;

import fragments.ActivityObserver;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import config.RemoteConfig;
import rating.ReviewCompleteListener;
import handlers.DialogClickListener;
import callbacks.AppLifecycleObserver;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    // ==================== INITIALIZATION FLAG ====================
    public boolean initialized = false;

    // ==================== NAVIGATION STATE ====================
    public ActionBar actionBar;
    /**
     * Filled once in onCreate, one holder per non-blank URL from the remote "snk_wv_urls_json"
     * list or from the built-in defaults.
     */
    public final ArrayList<StreamConfigHolder> streamConfigs = new ArrayList<>();
    /**
     * Reset to false on every onResume and read in onRestart, where it decides whether a new
     * interstitial load starts.
     */
    public boolean isInterstitialShown;
    /**
     * Set to true by navigateToItem only when the home feed is chosen, and false for the events
     * and TV screens; the other drawer actions leave it unchanged.
     */
    public boolean isHomeSelected;
    /**
     * Kept so navigateToItem can re-expand a collapsed app bar after each fragment swap.
     */
    public AppBarLayout appBarLayout;

    // ==================== BANNER ADS ====================
    public AdView topAdMobBanner;
    /**
     * At most one of the three top banner fields is created per call to showTopBannerAd, chosen by
     * the remote network name; the others stay null.
     */
    public com.facebook.ads.AdView topFacebookBanner;
    public LevelPlayBannerAdView topIronSourceBanner;
    public AdView bottomAdMobBanner;
    public com.facebook.ads.AdView bottomFacebookBanner;
    public LevelPlayBannerAdView bottomIronSourceBanner;

    // ==================== INTERSTITIAL ADS ====================
    public InterstitialAd adMobInterstitial;
    /**
     * Only the Facebook interstitial is destroyed and cleared explicitly, both before a reload and
     * in onDestroy.
     */
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public LevelPlayInterstitialAd ironSourceInterstitial;

    /**
     * Registered in every onResume and unregistered in onDestroy.
     */
    public final PreferenceChangeListener adLifecycleObserver = new PreferenceChangeListener(10, this);

    // ------------------------------------------------------------------
    //  AD DETERMINATION & BANNER SETUP
    // ------------------------------------------------------------------

    public final void showTopBannerAd() {
        // The default preference file holds the subscription flag; subscribers get no top banner
        // at all, and nothing is created or attached.
        String prefsKey = SharedPrefsNames.getDefaultName(this);
        final SharedPreferences prefs = getSharedPreferences(prefsKey, 0);
        boolean hasSub = prefs.getBoolean("has_subscription", false);
        if (hasSub) return;

        // An unknown or empty network name matches no case, so no top banner is created and all
        // three top fields keep their previous values.
        switch (RemoteConfig.getInstance().getString("default_banner_ads_main_activity_top")) {
            case "ironSource": {
                // The IronSource unit id key is the same one the bottom banner uses, so both
                // banners share a unit unless the key is empty, in which case both fall back to
                // the built-in id.
                String ironSourceBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_main_activity");
                if (TextUtils.isEmpty(ironSourceBannerId)) {
                    ironSourceBannerId = AppHelper.getIronSourceBannerId();
                }
                // The top banner reads its adaptive switch from remote config, while the bottom
                // banner asks AppHelper.isAdaptiveBannerEnabled.
                boolean useAdaptive = RemoteConfig.getInstance().getBoolean("show_adaptive_banner_top");
                LevelPlayAdSize localltSize = LevelPlayAdSize.createAdaptiveAdSize(this);
                LevelPlayAdSize ironSourceBannerSize;
                // A fixed size is used when the SDK cannot compute an adaptive size or adaptive
                // banners are off. For example, with the flag false on a screen that is not large,
                // the size is BANNER; on a large screen it is LARGE.
                if (localltSize == null || !useAdaptive) {
                    boolean useLargeBanners = AppHelper.isLargeScreen(this);
                    ironSourceBannerSize = useLargeBanners ? LevelPlayAdSize.LARGE : LevelPlayAdSize.BANNER;
                } else {
                    ironSourceBannerSize = localltSize;
                }
                LevelPlayBannerAdView.Config.Builder builderlt = new LevelPlayBannerAdView.Config.Builder();
                LevelPlayBannerAdView.Config configlt = builderlt.setAdSize(ironSourceBannerSize).build();
                topIronSourceBanner = new LevelPlayBannerAdView(this, ironSourceBannerId, configlt);
                // The false argument tells the helper this is the top banner; showBottomBannerAd
                // passes true for the same call.
                AdBannerHelper.showIronSourceBanner(this, topIronSourceBanner, false);
                break;
            }
            case "admob": {
                // Create the AdView instance using the context.
                topAdMobBanner = new AdView(this);
                String adId = RemoteConfig.getInstance().getString("admob_banner_id_main_activity_top");
                // An empty remote id falls back to the app's built-in AdMob banner id; a non-empty
                // one is used as given.
                String admobBannerId = TextUtils.isEmpty(adId) ? AppHelper.getAdmobBannerId() : adId;
                AdBannerHelper.showAdmobBanner(this, topAdMobBanner, admobBannerId, false);
                break;
            }
            case "facebook": {
                String fbBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_main_activity_top");
                String facebookBannerId = TextUtils.isEmpty(fbBannerId) ? AppHelper.getFacebookBannerId() : fbBannerId;
                // Large screens get the 90 dp tall Facebook banner and other screens the 50 dp
                // one.
                AdSize facebookAdsSize = AppHelper.isLargeScreen(this)
                        ? AdSize.BANNER_HEIGHT_90
                        : AdSize.BANNER_HEIGHT_50;
                topFacebookBanner = new com.facebook.ads.AdView(this, facebookBannerId, facebookAdsSize);
                AdBannerHelper.showFacebookBanner(this, topFacebookBanner, false);
                break;
            }
        }
    }

    /**
     * Mirrors showTopBannerAd for the bottom slot, with its own remote keys, and stores the result
     * in the bottom fields.
     */
    public final void showBottomBannerAd() {
        String prefsKey = SharedPrefsNames.getDefaultName(this);
        final SharedPreferences prefs = getSharedPreferences(prefsKey, 0);
        boolean hasSub = prefs.getBoolean("has_subscription", false);
        if (hasSub) return;

        switch (RemoteConfig.getInstance().getString("default_banner_ads_main_activity")) {
            case "ironSource": {
                String ironSourceBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_main_activity");
                if (TextUtils.isEmpty(ironSourceBannerId)) {
                    ironSourceBannerId = AppHelper.getIronSourceBannerId();
                }
                // Unlike the top banner, the adaptive switch here comes from AppHelper rather than
                // from the "show_adaptive_banner_top" key.
                boolean useAdaptive = AppHelper.isAdaptiveBannerEnabled();
                LevelPlayAdSize localltSize = LevelPlayAdSize.createAdaptiveAdSize(this);
                LevelPlayAdSize ironSourceBannerSize;
                if (localltSize == null || !useAdaptive) {
                    boolean useLargeBanners = AppHelper.isLargeScreen(this);
                    ironSourceBannerSize = useLargeBanners ? LevelPlayAdSize.LARGE : LevelPlayAdSize.BANNER;
                } else {
                    ironSourceBannerSize = localltSize;
                }
                LevelPlayBannerAdView.Config.Builder builderlt = new LevelPlayBannerAdView.Config.Builder();
                LevelPlayBannerAdView.Config configlt = builderlt.setAdSize(ironSourceBannerSize).build();
                bottomIronSourceBanner = new LevelPlayBannerAdView(this, ironSourceBannerId, configlt);
                // The true flag marks the bottom placement for the helper.
                AdBannerHelper.showIronSourceBanner(this, bottomIronSourceBanner, true);
                break;
            }
            case "admob": {
                // Create the AdView instance using the context.
                bottomAdMobBanner = new AdView(this);
                String adId = RemoteConfig.getInstance().getString("admob_banner_id_main_activity");
                String admobBannerId = TextUtils.isEmpty(adId) ? AppHelper.getAdmobBannerId() : adId;
                AdBannerHelper.showAdmobBanner(this, bottomAdMobBanner, admobBannerId, true);
                break;
            }
            case "facebook": {
                String fbBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_main_activity");
                String facebookBannerId = TextUtils.isEmpty(fbBannerId) ? AppHelper.getFacebookBannerId() : fbBannerId;
                AdSize facebookAdsSize = AppHelper.isLargeScreen(this)
                        ? AdSize.BANNER_HEIGHT_90
                        : AdSize.BANNER_HEIGHT_50;
                bottomFacebookBanner = new com.facebook.ads.AdView(this, facebookBannerId, facebookAdsSize);
                AdBannerHelper.showFacebookBanner(this, bottomFacebookBanner, true);
                break;
            }
        }
    }

    /**
     * Releases whichever top banner objects exist and then empties the top container so no
     * detached ad view stays in the layout.
     */
    public final void destroyTopBannerAds() {
        // Admob
        if (topAdMobBanner != null) topAdMobBanner.destroy();

        // Facebook
        if (topFacebookBanner != null) {
            // Only the Facebook reference is nulled after destroy; the AdMob and IronSource
            // references keep pointing at their destroyed views.
            topFacebookBanner.destroy();
            topFacebookBanner = null;
        }

        // IronSource
        if (topIronSourceBanner != null) topIronSourceBanner.destroy();

        // clear UI
        RelativeLayout top = findViewById(R.id.ad_top_container);
        // The null check covers layouts that have no top ad container.
        if (top != null) top.removeAllViews();
    }

    /**
     * Does the same as destroyTopBannerAds for the bottom slot and its container.
     */
    public final void destroyBottomBannerAds() {
        // Admob
        if (bottomAdMobBanner != null) bottomAdMobBanner.destroy();

        // Facebook
        if (bottomFacebookBanner != null) {
            bottomFacebookBanner.destroy();
            bottomFacebookBanner = null;
        }

        // IronSource
        if (bottomIronSourceBanner != null) bottomIronSourceBanner.destroy();

        RelativeLayout bottom = findViewById(R.id.ad_bottom_container);
        if (bottom != null) bottom.removeAllViews();
    }

    // ------------------------------------------------------------------
    //  INTERSTITIAL
    // ------------------------------------------------------------------

    public final boolean isInterstitialReady() {
        // Readiness depends on the network named in remote config, so switching the key changes
        // which field is consulted.
        switch (RemoteConfig.getInstance().getString("default_interstitial_ads_main_activity")) {
            case "ironSource":
                return ironSourceInterstitial != null && ironSourceInterstitial.isAdReady();
            case "admob":
                // For AdMob a non-null reference is taken as ready; this method never assigns that
                // field, and the loaded ad arrives through AdLoadCallback.
                return adMobInterstitial != null;
            case "facebook":
                return facebookInterstitial != null && facebookInterstitial.isAdLoaded();
            default:
                // An unrecognised network name reports not ready, so onRestart falls through to
                // its load branch.
                return false;
        }
    }

    /**
     * The context argument is passed only to the AdMob load callback; the other networks use this
     * activity.
     */
    public final void loadInterstitialAd(Context context) {
        String prefsKey = SharedPrefsNames.getDefaultName(this);
        SharedPreferences prefs = getSharedPreferences(prefsKey, 0);
        boolean hasSub = prefs.getBoolean("has_subscription", false);
        if (hasSub) return;
        // Skipping when an ad is already ready stops repeated restarts from replacing a loaded
        // interstitial.
        if (isInterstitialReady()) return;  // guard

        switch (RemoteConfig.getInstance().getString("default_interstitial_ads_main_activity")) {
            case "ironSource": {
                String interstitialId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_main_activity");
                if (TextUtils.isEmpty(interstitialId)) {
                    interstitialId = AppHelper.getIronSourceInterstitialId();
                }
                ironSourceInterstitial = new LevelPlayInterstitialAd(interstitialId);
                AdBannerHelper.loadIronSourceInterstitial(this, ironSourceInterstitial);
                break;
            }
            case "admob": {
                String admobInterstitialId2 = RemoteConfig.getInstance().getString("admob_interstitial_id_main_activity");
                String admobInterstitialId = TextUtils.isEmpty(admobInterstitialId2)
                        ? AppHelper.getAdmobInterstitialId()
                        : admobInterstitialId2;

                // A fresh default AdRequest is built for each load.
                AdRequest adRequest = new AdRequest.Builder().build();
                // The load is asynchronous; the result goes to AdLoadCallback with mode 1 together
                // with this activity and the caller's context.
                InterstitialAd.load(
                        this,
                        admobInterstitialId,
                        adRequest,
                        new AdLoadCallback(this, context, 1)
                );
                break;
            }
            case "facebook": {
                // Destroy any existing ad before creating a new one.
                if (facebookInterstitial != null) {
                    // Any earlier Facebook interstitial is destroyed before its reference is
                    // replaced, so only one instance is held at a time.
                    facebookInterstitial.destroy();
                    facebookInterstitial = null;
                }
                String fbInterstitialId = RemoteConfig.getInstance().getString("facebook_interstitial_id_main_activity");
                String interstitialId = TextUtils.isEmpty(fbInterstitialId)
                        ? AppHelper.getFacebookInterstitialId()
                        : fbInterstitialId;
                // The new instance only starts loading once the helper is called on the next line.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(this, interstitialId);
                AdBannerHelper.loadFacebookInterstitial(this, facebookInterstitial);
                break;
            }
        }
    }

    /**
     * Shows the interstitial for the configured network only if it is loaded; otherwise nothing
     * happens and nothing is loaded.
     */
    public final void showInterstitialAd(FragmentActivity activity) {
        switch (RemoteConfig.getInstance().getString("default_interstitial_ads_main_activity")) {
            case "ironSource":
                if (ironSourceInterstitial != null && ironSourceInterstitial.isAdReady()) {
                    ironSourceInterstitial.showAd(activity);
                }
                break;
            case "admob":
                if (adMobInterstitial != null) {
                    // The dismiss callback must be set before show so that close and failure
                    // events reach AdDismissListener in mode 1.
                    adMobInterstitial.setFullScreenContentCallback(
                            new AdDismissListener(this, activity, 1));
                    adMobInterstitial.show(activity);
                }
                break;
            case "facebook":
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                }
                break;
        }
    }

    // ------------------------------------------------------------------
    //  REVIEW
    // ------------------------------------------------------------------

    public final void requestReview(boolean closeApp) {
        // The application context is preferred for the review manager, and the activity is used if
        // it is null.
        Context applicationContext = getApplicationContext();
        Context context = applicationContext == null ? this : applicationContext;
        ReviewManager client = ReviewManagerFactory.create(context);
        Task task = client.requestReviewFlow();
        ReviewCompleteListener listener = new ReviewCompleteListener(this, client, closeApp);
        // requestReviewFlow only fetches review info; what happens next, including whether the app
        // closes when closeApp is true, is left to ReviewCompleteListener.
        task.addOnCompleteListener(listener);
    }

    // ------------------------------------------------------------------
    //  UPDATE NAVIGATION MENU
    // ------------------------------------------------------------------

    public final void updateNavigationMenu() {
        // Medias
        NavigationView navigationView = this.findViewById(R.id.nav_view);
        if (navigationView != null) {
            // The video and radio items follow boolean flags, while every link and contact item
            // below is shown only when its remote string is non-empty.
            navigationView.getMenu().findItem(R.id.navigation_item_tv_channels).setVisible(RemoteConfig.getInstance().getBoolean("is_enable_video_module"));
            navigationView.getMenu().findItem(R.id.navigation_item_radio).setVisible(RemoteConfig.getInstance().getBoolean("is_enable_online_radio"));
            // Websites
            navigationView.getMenu().findItem(R.id.navigation_item_link_website1).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("web_url")));
            navigationView.getMenu().findItem(R.id.navigation_item_link_website2).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("web_url_extra")));
            navigationView.getMenu().findItem(R.id.navigation_item_link_website3).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("web_url_extra_plus")));
            // Social
            navigationView.getMenu().findItem(R.id.navigation_item_social_facebook).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("facebook_url")));
            navigationView.getMenu().findItem(R.id.navigation_item_social_instagram).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("instagram_url")));
            navigationView.getMenu().findItem(R.id.navigation_item_social_telegram).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("telegram_url")));
            navigationView.getMenu().findItem(R.id.navigation_item_social_tiktok).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("tiktok_url")));
            navigationView.getMenu().findItem(R.id.navigation_item_social_whatsapp).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("whatsapp_url")));
            // The YouTube item depends on a channel id rather than a full URL; navigateToItem adds
            // the channel URL prefix.
            navigationView.getMenu().findItem(R.id.navigation_item_social_youtube).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("youtube_channel_id")));
            // Contacts
            navigationView.getMenu().findItem(R.id.navigation_item_contact_phone).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("contact_phone")));
            navigationView.getMenu().findItem(R.id.navigation_item_contact_email).setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("contact_email")));

            // Tint icons when theme is dark:
            MenuItem socialXItem = navigationView.getMenu().findItem(R.id.navigation_item_social_x);
            if (socialXItem != null) {
                socialXItem.setVisible(!TextUtils.isEmpty(RemoteConfig.getInstance().getString("social_x_url")));
                Drawable socialXIcon = socialXItem.getIcon();
                if (socialXIcon != null && AppHelper.isDarkTheme(this)) {
                    // mutate gives this icon its own drawable state, so the tint does not spread
                    // to other users of the same resource.
                    socialXIcon.mutate();
                    // BlendModeColorFilter exists only from API 29 (Q); older devices use the
                    // PorterDuff overload with the same colour and SRC_IN mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        socialXIcon.setColorFilter(new BlendModeColorFilter(Color.parseColor("#fcfcfc"), BlendMode.SRC_IN));
                    } else {
                        socialXIcon.setColorFilter(Color.parseColor("#fcfcfc"), PorterDuff.Mode.SRC_IN);
                    }
                    socialXItem.setIcon(socialXIcon);
                }
            }
        }
    }

    /**
     * Names this class as the inset target for the BaseActivity hook.
     */
    @Override
    public final Class getInsetsTargetClass() {
        return MainActivity.class;
    }

    // ------------------------------------------------------------------
    //  OPTIONS MENU
    // ------------------------------------------------------------------

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the toolbar menu is shown, so the visibility below
        // tracks the current remote values.
        MenuItem radioMenuItem = menu.findItem(R.id.play_radio_menu);
        if (radioMenuItem != null) {
            AppHelper.tintMenuIcon(this, radioMenuItem);
            // The radio toolbar icon needs both the radio module flag and the toolbar-icon flag;
            // either one false hides it.
            radioMenuItem.setVisible(RemoteConfig.getInstance().getBoolean("is_enable_online_radio") && RemoteConfig.getInstance().getBoolean("is_show_radio_icon_toolbar"));
        }
        MenuItem themeMenuItem = menu.findItem(R.id.choose_theme_menu);
        if (themeMenuItem != null) {
            AppHelper.tintMenuIcon(this, themeMenuItem);
        }
        MenuItem legalDocsMenuItem = menu.findItem(R.id.legal_docs_menu);
        if (legalDocsMenuItem != null) {
            AppHelper.tintMenuIcon(this, legalDocsMenuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 202 is handled; any other result is left to the superclass.
        if (Integer.valueOf(requestCode).equals(202)) {
            AppHelper.handleActivityResult(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with the chosen style.
        AppHelper.applyThemeStyle(this, true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // App bar layout.
        appBarLayout = findViewById(R.id.app_bar_layout);

        // Toolbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Tapping the toolbar itself is handled by DialogClickListener in mode 6.
        toolbar.setOnClickListener(new DialogClickListener(6, this));

        // Navigation drawer
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the drawer indicator match the drawer's current open or closed state.
        toggle.syncState();

        // Load json urls
        try {
            // The remote JSON is expected to hold a "urls" array. Any failure in reading or
            // parsing it lands in the outer catch, leaving streamConfigs with only the entries
            // added so far.
            String mStreamUrlsJson = RemoteConfig.getInstance().getString("snk_wv_urls_json");
            String defaultJson;
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                String[] defaultUrls = StreamConfigHolder.defaultUrls;
                // The fallback object is built from the first five default URLs, as
                // {"urls":[...five strings...]}, and is used only when the remote string is empty.
                for (int i = 0; i < 5; i++) {
                    jsonArray.put(defaultUrls[i]);
                }
                jsonObject.put("urls", jsonArray);
            } catch (Exception e) {
            }
            defaultJson = jsonObject.toString();
            mStreamUrlsJson = TextUtils.isEmpty(mStreamUrlsJson) ? defaultJson : mStreamUrlsJson;

            // Gson maps the JSON onto MyUrls; a null result, a null list or an empty list adds
            // nothing.
            MyUrls myUrls = new Gson().fromJson(mStreamUrlsJson, MyUrls.class);
            if (myUrls != null && myUrls.urls != null && !myUrls.urls.isEmpty()) {
                for (String urlString : myUrls.urls) {
                    try {
                        // Each entry is trimmed; null or blank entries are skipped, and an
                        // exception for one entry skips only that entry.
                        if (urlString != null && !TextUtils.isEmpty(urlString.trim())) {
                            StreamConfigHolder streamUrl = new StreamConfigHolder(this, urlString.trim());
                            streamConfigs.add(streamUrl);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }

        // Set selected navigation item and update main activity title.
        NavigationView navigationView = this.findViewById(R.id.nav_view);
        // A null tint list keeps each drawer icon's own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        try {
            // Get navigation drawer header view.
            View headerView = navigationView.getHeaderView(0);
            // Set image to header view.
            if (headerView != null) {
                ImageView navigationHeaderImageView = headerView.findViewById(R.id.nav_header_center_image_view);
                String imageUrl = RemoteConfig.getInstance().getString("app_menu_header_image_url");
                RequestManager requestManager = Glide.with(this);
                // An empty remote header URL loads the bundled drawable instead; the same drawable
                // is the error image if the URL fails.
                Object model = TextUtils.isEmpty(imageUrl) ? Integer.valueOf(R.drawable.bg_iptv_channels) : imageUrl;
                requestManager.load(model).placeholder(R.color.surface_00).error(R.drawable.bg_iptv_channels)
                        .into(navigationHeaderImageView);
            }
        } catch (Exception ignore) {
        }
        final SharedPreferences prefs = getSharedPreferences(SharedPrefsNames.getDefaultName(this), MODE_PRIVATE);
        // The stored drawer item selects the opening screen, falling back to home when nothing is
        // stored.
        int selectedItemId = prefs.getInt("navigation_selected_item", R.id.navigation_item_home);
        navigateToItem(selectedItemId);
        // Home is saved as the selection right after restoring, whatever was restored.
        AppHelper.saveSelectedNavigationItem(this, R.id.navigation_item_home);

        // Top/Bottom banner ad.
        showTopBannerAd();
        showBottomBannerAd();
        // The first interstitial is loaded at startup only when this remote flag is true;
        // otherwise the first load can only come from onRestart.
        if (RemoteConfig.getInstance().getBoolean("load_interstitial_ad_main_activity")) {
            loadInterstitialAd(this);
        }

        // Back presses go to ActivityObserver in mode 1, bound to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new ActivityObserver(this, 1));
    }

    @Override
    public final void onDestroy() {
        // Unregisters the listener added in onResume before the ad objects are released.
        AppHelper.unregisterPrefsListener(this, adLifecycleObserver);

        destroyTopBannerAds();
        destroyBottomBannerAds();
        // clear facebook interstitial
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        // The AdMob and IronSource interstitial fields are not released here.
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.play_radio_menu) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, RadioPlayerActivity.class);
            // The radio player opens without a transition animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            return true;
        }
        // the theme and legal-docs menu items open what their drawer items open
        if (id == R.id.choose_theme_menu || id == R.id.legal_docs_menu) {
            // The theme item maps to the theme dialog branch and the legal item to the legal-docs
            // branch of navigateToItem.
            navigateToItem(id == R.id.choose_theme_menu ? R.id.navigation_item_theme : R.id.navigation_item_legal_docs);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Admob:
        if (topAdMobBanner != null) {
            // AdMob banners are paused while the activity is not visible and resumed in onResume;
            // Facebook banners have no pause call here.
            topAdMobBanner.pause();
        }
        if (bottomAdMobBanner != null) {
            bottomAdMobBanner.pause();
        }
        // IronSource
        if (topIronSourceBanner != null) {
            // IronSource banners only stop auto-refresh; the views stay alive until destroyed.
            topIronSourceBanner.pauseAutoRefresh();  // pause
        }
        if (bottomIronSourceBanner != null) {
            bottomIronSourceBanner.pauseAutoRefresh();  // pause
        }
        super.onPause();
        // The SDK-wide IronSource pause follows super.onPause, matching the IronSource.onResume
        // call in onResume.
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, while the matching unregister happens once, in onDestroy.
        AppHelper.registerPrefsListener(this, adLifecycleObserver);

        // AdMob
        if (topAdMobBanner != null) {
            topAdMobBanner.resume();
        }
        if (bottomAdMobBanner != null) {
            bottomAdMobBanner.resume();
        }
        // IronSource
        if (topIronSourceBanner != null) {
            topIronSourceBanner.resumeAutoRefresh();  // resume
        }
        if (bottomIronSourceBanner != null) {
            bottomIronSourceBanner.resumeAutoRefresh();  // resume
        }
        IronSource.onResume(this);

        // Refresh navigation menu items.
        updateNavigationMenu();

        // Cleared after each resume, so onRestart skips its load only when a show sets the flag
        // after this point.
        isInterstitialShown = false;
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // A ready interstitial is shown on restart only when both the remote flag and
        // AppLifecycleObserver.isInForeground are true. Otherwise, if on-restart loading is enabled, a load starts
        // unless isInterstitialShown is set, and the flag is then cleared. onRestart runs before
        // onResume, so the flag still reflects the period since the last resume.
        if (isInterstitialReady() && RemoteConfig.getInstance().getBoolean("show_interstitial_on_restart") && AppLifecycleObserver.isInForeground) {
            showInterstitialAd(this);
        } else if (RemoteConfig.getInstance().getBoolean("load_interstitial_ad_on_restart")) {
            if (!isInterstitialShown) loadInterstitialAd(this);
            isInterstitialShown = false;
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Every drawer tap goes through navigateToItem, and the event is always reported as
        // handled.
        navigateToItem(item.getItemId());
        return true;
    }

    /**
     * Handles both drawer taps and programmatic calls from onCreate and the options menu.
     */
    public final void navigateToItem(final int itemId) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes before any screen change, dialog or link.
        drawer.closeDrawers();

        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem menuItem = navigationView.getMenu().findItem(itemId);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // If the fragment has been not yet created then the call below returns null.
        Fragment fragment = fragmentManager.findFragmentByTag("frag" + itemId);

        // Only the home, events and TV branches supply a new fragment. The rest launch something
        // else and leave the content frame alone unless a fragment is already tagged with that id.
        if (itemId == R.id.navigation_item_home) {
            if (fragment == null) {
                fragment = new FeedFragment();
            }
            AppHelper.saveSelectedNavigationItem(this, R.id.navigation_item_home);
            isHomeSelected = true;
        } else if (itemId == R.id.navigation_item_events) {
            if (fragment == null) {
                Bundle bundle = new Bundle();
                // The events screen opens the tab fragment with a fixed "position" argument of 2.
                int position = 2;
                bundle.putInt("position", position);
                fragment = new FeedTabsFragment();
                fragment.setArguments(bundle);
            }
            AppHelper.saveSelectedNavigationItem(this, R.id.navigation_item_events);
            isHomeSelected = false;
        } else if (itemId == R.id.navigation_item_tv_channels) {
            if (fragment == null) fragment = new SubmoduleFragment();
            AppHelper.saveSelectedNavigationItem(this, R.id.navigation_item_tv_channels);
            isHomeSelected = false;
        } else if (itemId == R.id.navigation_item_radio) {
            // Radio opens as a separate activity and no selection is saved for it.
            startActivity(new Intent(this, RadioPlayerActivity.class));
        } else if (itemId == R.id.navigation_item_link_website1) {  // websites
            AppHelper.openWebPage(this, RemoteConfig.getInstance().getString("web_url"));
        } else if (itemId == R.id.navigation_item_link_website2) {  // websites
            AppHelper.openWebPage(this, RemoteConfig.getInstance().getString("web_url_extra"));
        } else if (itemId == R.id.navigation_item_link_website3) {  // websites
            AppHelper.openWebPage(this, RemoteConfig.getInstance().getString("web_url_extra_plus"));
        } else if (itemId == R.id.navigation_item_social_facebook) {  // Facebook
            AppHelper.openUrl(this, RemoteConfig.getInstance().getString("facebook_url"));
        } else if (itemId == R.id.navigation_item_social_instagram) {  // Instagram
            AppHelper.openUrl(this, RemoteConfig.getInstance().getString("instagram_url"));
        } else if (itemId == R.id.navigation_item_social_telegram) {  // Telegram
            AppHelper.openUrl(this, RemoteConfig.getInstance().getString("telegram_url"));
        } else if (itemId == R.id.navigation_item_social_tiktok) {  // TikTok
            AppHelper.openUrl(this, RemoteConfig.getInstance().getString("tiktok_url"));
        } else if (itemId == R.id.navigation_item_social_x) {  // Twitter X
            AppHelper.openUrl(this, RemoteConfig.getInstance().getString("social_x_url"));
        } else if (itemId == R.id.navigation_item_social_whatsapp) {  // WhatsApp
            AppHelper.openUrl(this, RemoteConfig.getInstance().getString("whatsapp_url"));
        } else if (itemId == R.id.navigation_item_social_youtube) {  // YouTube
            // The stored channel id is appended to the channel URL prefix.
            AppHelper.openUrl(this, "https://www.youtube.com/channel/".concat(RemoteConfig.getInstance().getString("youtube_channel_id")));
        } else if (itemId == R.id.navigation_item_contact_phone) {
            // Multiple numbers are separated by semicolons; for example "111;222" becomes two
            // dialog rows.
            String[] phones = TextUtils.split(RemoteConfig.getInstance().getString("contact_phone"), ";");
            AlertDialog.Builder phoneDialog = new AlertDialog.Builder(this);
            String phoneTitle = getString(R.string.action_phone);
            phoneDialog.setTitle(phoneTitle);
            // Mode 0 tells the shared listener the rows are phone numbers; the email branch passes
            // mode 1 with its own array.
            MainDialogClickListener phoneListener = new MainDialogClickListener(this, 0, phones);
            phoneDialog.setItems(phones, phoneListener);
            phoneDialog.create().show();
        } else if (itemId == R.id.navigation_item_contact_email) {
            String[] emails = TextUtils.split(RemoteConfig.getInstance().getString("contact_email"), ";");
            AlertDialog.Builder emailDialog = new AlertDialog.Builder(this);
            String emailTitle = getString(R.string.action_email);
            emailDialog.setTitle(emailTitle);
            MainDialogClickListener emailListener = new MainDialogClickListener(this, 1, emails);
            emailDialog.setItems(emails, emailListener);
            emailDialog.create().show();
        } else if (itemId == R.id.navigation_item_theme) {
            ThemeDialogFragment dr = new ThemeDialogFragment();
            FragmentManager manager = getSupportFragmentManager();
            dr.show(manager, "theme");
        } else if (itemId == R.id.navigation_item_rate) {
            // We request review only once when the user clicks the menu navigation rate button:
            final SharedPreferences prefs = getSharedPreferences(SharedPrefsNames.getDefaultName(this), MODE_PRIVATE);
            // The first tap on Rate starts the in-app review flow with closeApp true and stores
            // false. Every later tap opens the store page through a market link built from the
            // package name.
            boolean manualRate = prefs.getBoolean("is_first_time_manual_rate", true);
            if (manualRate) {
                prefs.edit().putBoolean("is_first_time_manual_rate", false).apply();
                requestReview(true);
            } else {
                AppHelper.openUrl(this, "market://details?id=".concat(AppHelper.getAppPackageName()));
            }
        } else if (itemId == R.id.navigation_item_share) {
            // The share text is the app title plus the Play Store page built from the package
            // name; the remaining fields are empty strings.
            Bundle articleBundle = AppHelper.createShareBundle(null, getString(R.string.title),
                    "https://play.google.com/store/apps/details?id=".concat(AppHelper.getAppPackageName()), "", "", "");
            ArticleDialogFragment fr = new ArticleDialogFragment();
            // A new ArticleDialogFragment is created only to call its share method and is not
            // shown as a dialog here.
            fr.share(this, articleBundle, ShareTarget.ANDROID);
        } else if (itemId == R.id.navigation_item_legal_docs) {
            // The legal documents dialog is created with a true flag and shown under the
            // "legalDocsFragment" tag.
            LegalDocsDialogFragment dr = LegalDocsDialogFragment.newInstance(true);
            FragmentManager manager = getSupportFragmentManager();
            dr.show(manager, "legalDocsFragment");
        } else if (itemId == R.id.navigation_item_settings) {
            // Any exception while starting the settings screen is swallowed, so the tap then does
            // nothing.
            try {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The slide animations apply when entering and leaving; the pop animations are 0
            // because the transaction is not added to the back stack.
            transaction.setCustomAnimations(R.anim.fragment_slide_in_up, R.anim.fragment_slide_out_down, 0, 0);
            // The tag "frag" + itemId lets a later visit to the same item find and reuse this
            // fragment.
            transaction.replace(R.id.content_frame, fragment, "frag" + itemId);
            transaction.commit();

            String title = getString(R.string.title);
            if (menuItem != null) {
                // Home keeps the app title, while events and TV show their menu item's title; for
                // example, choosing TV sets the bar title to that item's label.
                if (itemId == R.id.navigation_item_events || itemId == R.id.navigation_item_tv_channels) {
                    title = String.valueOf(menuItem.getTitle());
                }
                menuItem.setChecked(true);
            }

            if (actionBar != null) {
                if (!TextUtils.isEmpty(title)) actionBar.setTitle(title);
                // The subtitle is cleared on every fragment swap so no earlier screen's subtitle
                // stays visible.
                actionBar.setSubtitle("");
            }
            // Expand App bar layout if hidden.
            if (appBarLayout != null) appBarLayout.setExpanded(true, true);
        }
    }
}
