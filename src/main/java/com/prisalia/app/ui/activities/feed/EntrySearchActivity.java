/*
 * Hosts an entry search screen that holds one EntrySearchFragment in the content frame and a
 * bottom banner from an ad network chosen in remote config. onCreate applies the theme and toolbar
 * and adds the fragment, then calls loadBanner. The three banner fields are shared state:
 * loadBanner fills the one that matches the network, destroyBanners releases them and empties the
 * ad container, and the lifecycle callbacks pause, resume, drop or reload them. With the
 * ironSource network the banner is destroyed on every pause and built again after a delay on
 * restart.
 */
package com.prisalia.app.ui.activities.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisalia.app.R;
import com.google.android.gms.ads.AdView;
import com.unity3d.mediation.LevelPlayAdSize;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import app.support.AdBannerHelper;

import com.prisalia.app.ui.activities.BaseActivity;

import config.RemoteConfig;

import app.entrydetail.EntrySearchFragment;

import java.util.concurrent.TimeUnit;

import app.support.AppHelper;

public class EntrySearchActivity extends BaseActivity {

    @Override
    public Class getInsetsTargetClass() {
        return EntrySearchActivity.class;
    }

    /**
     * At most one of these banners is created per loadBanner call, chosen by the remote network
     * key; a field keeps its earlier value until a later call replaces it.
     */
    public AdView admobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public LevelPlayBannerAdView ironSourceBanner;
    /**
     * Passed as the pop-enter and pop-exit animation ids of the fragment transaction, where zero
     * means no animation for those steps.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Does nothing for ad-free users. Otherwise the network name comes from
     * default_banner_ads_entry_search, and any value other than facebook, admob or ironSource, an
     * empty one included, matches no case and shows no banner. Each branch reads a unit id from
     * remote config and uses the built-in AppHelper id when that value is blank or only
     * whitespace.
     */
    public final void loadBanner() {
        if (AppHelper.isAdFree(this)) {
            return;
        }
        String adNetwork = RemoteConfig.getInstance().getString("default_banner_ads_entry_search");
        switch (adNetwork) {
            case "facebook":
                String firebaseFacebookAppId = RemoteConfig.getInstance().getString("facebook_banner_id_entry_search");
                if (firebaseFacebookAppId.trim().isEmpty()) {
                    firebaseFacebookAppId = AppHelper.getFacebookBannerId();
                }
                com.facebook.ads.AdSize facebookBannerSize;
                // Large screens get the 90-high Facebook banner and other screens the 50-high one.
                if (AppHelper.isLargeScreen(this)) {
                    facebookBannerSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
                } else {
                    facebookBannerSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                }
                facebookBanner = new com.facebook.ads.AdView(this,
                        firebaseFacebookAppId,
                        facebookBannerSize);
                AdBannerHelper.showFacebookBanner(this, facebookBanner, true);
                break;
            case "admob":
                // A new AdView is built on every call, so a reload from onRestart replaces the
                // reference to the earlier one.
                admobBanner = new AdView(this);
                String firebaseBannerAdId = RemoteConfig.getInstance().getString("admob_banner_id_entry_search");
                if (firebaseBannerAdId.trim().isEmpty()) {
                    firebaseBannerAdId = AppHelper.getAdmobBannerId();
                }
                AdBannerHelper.showAdmobBanner(this, admobBanner, firebaseBannerAdId, true);
                break;
            case "ironSource":
                LevelPlayAdSize ironSourceBannerSize;
                if (AppHelper.isLargeScreen(this)) {
                    ironSourceBannerSize = LevelPlayAdSize.LARGE;
                } else {
                    ironSourceBannerSize = LevelPlayAdSize.BANNER;
                }
                String firebaseIronSourceAdId = RemoteConfig.getInstance().getString("ironSource_banner_id_entry_search");
                if (firebaseIronSourceAdId.trim().isEmpty()) {
                    firebaseIronSourceAdId = AppHelper.getIronSourceBannerId();
                }
                // The size is fixed when the view is constructed, through the LevelPlay config
                // builder: LARGE on large screens and the standard BANNER otherwise.
                ironSourceBanner = new LevelPlayBannerAdView(this, firebaseIronSourceAdId, new LevelPlayBannerAdView.Config.Builder().setAdSize(ironSourceBannerSize).build());
                AdBannerHelper.showIronSourceBanner(this, ironSourceBanner, true);
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Replaces the exit transition with fades after the default back handling runs.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppHelper.applyThemeStyle(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.show();
        }
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragment itself. Adding another here would put a second copy in content_frame.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Intent intent = getIntent();
            Fragment fragment = null;
            // A present, non-empty i_bundle extra becomes the fragment's arguments as it is. A
            // missing or empty bundle leaves the fragment with no arguments.
            if (intent != null && intent.getExtras() != null) {
                Bundle intentData = intent.getBundleExtra("i_bundle");
                if (intentData != null && !intentData.isEmpty()) {
                    fragment = new EntrySearchFragment();
                    fragment.setArguments(intentData);
                }
            }
            if (fragment == null) {
                fragment = new EntrySearchFragment();
            }
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment, DEFAULT_INDEX, DEFAULT_INDEX);
            ft.add(R.id.content_frame, fragment, null);
            ft.commit();
        }
        // Called on every create, recreation included, because banners are not kept in the saved
        // state.
        loadBanner();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu, whose search item onPrepareOptionsMenu then sets up.
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each step is guarded by a null test, so when no banner was loaded the call only clears the
     * container.
     */
    public final void destroyBanners() {
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (ironSourceBanner != null) {
            ironSourceBanner.destroy();
        }
        // The cast expects ad_bottom_container to be a RelativeLayout in this layout. Removing its
        // children takes the banner views off the screen.
        ViewGroup adContainer = (RelativeLayout) findViewById(R.id.ad_bottom_container);
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public final void onDestroy() {
        // Banners are released before the superclass teardown, while findViewById can still reach
        // the ad container.
        destroyBanners();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }
        // With the ironSource network the banner is destroyed on pause rather than paused.
        // onRestart later builds a new one through loadBanner.
        if ("ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_entry_search"))) {
            destroyBanners();
        }
        super.onPause();
        // Called after the activity's own pause and paired with IronSource.onResume in onResume.
        IronSource.onPause(this);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search_view);
        // The item can be absent from the menu, and then no search view is set up.
        if (searchMenuItem != null) {
            AppHelper.setupSearchView(this, searchMenuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // The AppHelper delay is taken as milliseconds, so a value of 3000 reloads the banner
        // three seconds after the restart. Handler() binds to the current thread's looper, which
        // is the main thread in a lifecycle callback, so loadBanner runs on the UI thread.
        long delay = AppHelper.getAdReloadDelay();
        new Handler().postDelayed(this::loadBanner, TimeUnit.MILLISECONDS
                .toMillis(delay));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the AdMob banner has a pause and resume pair here. A Facebook banner is left as it
        // is, and an ironSource one was already destroyed in onPause.
        if (admobBanner != null) {
            admobBanner.resume();
        }
        IronSource.onResume(this);
    }
}
