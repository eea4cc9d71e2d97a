/*
 * Hosts the entry detail screen. onCreate reads the launching bundle, derives the action-bar
 * title, adds a PagerFragment tagged "viewpager" and preloads an interstitial for the network
 * AppHelper names, while a top banner is built for the network RemoteConfig names.
 * showInterstitial is the display path used by onBackPressed and onRestart, and it reports whether
 * an ad took over the screen. Banner and interstitial objects live in fields shared across
 * lifecycle callbacks: onPause and onResume pause and resume them, onPause drops an ironSource
 * banner that onRestart rebuilds after a delay, and onDestroy releases them. Title, subtitle and
 * the bundle survive recreation through onSaveInstanceState.
 */
package com.prisalia.app.ui.activities.feed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.prisalia.app.R;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.mediation.LevelPlayAdSize;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import com.prisalia.app.ui.activities.BaseDetailActivity;

import config.RemoteConfig;

import app.entrydetail.PreferenceChangeListener;
import ads.AdLoadCallback;

import callbacks.AppLifecycleObserver;

import share.ShareTarget;

import java.util.concurrent.TimeUnit;

import app.task.ArticleDialogFragment;

import app.entrydetail.EntryDetailFragment;
import app.entrydetail.PagerFragment;

import app.web.FullscreenChromeClient;

import app.support.AdBannerHelper;
import app.support.AppHelper;

public class EntryDetailsActivity extends BaseDetailActivity {

    @Override
    public Class getInsetsTargetClass() {
        return EntryDetailsActivity.class;
    }

    /**
     * onCreate does not assign this on a fresh start; it is saved and restored with the instance
     * state and, when non-empty, shown as the action-bar subtitle.
     */
    public String subTitle;
    /**
     * Holds the "i_bundle" extra of the launching intent or its restored copy; onClickButton reads
     * share fields from it, so it must be non-null before a share button is clicked.
     */
    public Bundle entryBundle;
    public String title;

    /**
     * True when the launching intent says an interstitial was already loaded; it suppresses the
     * preload in onCreate and is then reset to false.
     */
    public boolean interstitialLoaded;
    /**
     * Set on each back press that a fullscreen custom view does not absorb, before any
     * interstitial is tried; nothing in this class sets it back to false.
     */
    public boolean pendingFlag = false;

    /**
     * showInterstitial reads it and clears it once the ad has shown, so the same AdMob ad is never
     * shown twice.
     */
    public InterstitialAd admobInterstitial;
    /**
     * Destroyed and replaced before each new load in onCreate, and destroyed again in onDestroy.
     */
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Created in onCreate; showInterstitial shows it only when isAdReady() reports true.
     */
    public LevelPlayInterstitialAd ironSourceInterstitial;

    /**
     * A single load fills at most one of these three banner fields, chosen by the remote config
     * key; removeBannerAds destroys whichever of them exist.
     */
    public AdView admobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public LevelPlayBannerAdView ironSourceBanner;

    /**
     * The same instance is registered in onResume and unregistered in onDestroy, so the unregister
     * call matches the registration.
     */
    public final PreferenceChangeListener adCallbacks = new PreferenceChangeListener(13, this);


    @Override
    public final int getLayoutResId() {
        return R.layout.activity_entry_details;
    }

    /**
     * Destroys any existing banner and empties the top ad container. It is called before each new
     * banner load, from onPause for ironSource and from onDestroy.
     */
    public final void removeBannerAds() {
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

        RelativeLayout bannerLayoutTop = findViewById(R.id.ad_top_container);
        if (bannerLayoutTop != null) {
            bannerLayoutTop.removeAllViews();
        }
    }

    /**
     * Builds the top banner for the network named by "default_banner_ads_entry_detail_top". Each
     * branch takes the placement id from remote config and falls back to the AppHelper default
     * when that id is blank. A value that matches none of the three cases leaves no banner. It
     * runs from onCreate and, after a delay, from onRestart.
     */
    public final void loadTopBannerAd() {
        if (AppHelper.isAdFree(EntryDetailsActivity.this))
            return;
        if (isDestroyed()) return; // a reload posted by onRestart that runs after onDestroy
        removeBannerAds(); // the banner of an earlier load is released before its replacement

        String bannerAds = RemoteConfig.getInstance().getString(
                "default_banner_ads_entry_detail_top");

        // Arrow cases do not fall through, so at most one network branch runs.
        switch (bannerAds) {
            case "ironSource" -> {
                String ironSourceBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_entry_detail");
                // trim() makes a whitespace-only id count as missing; for example "  " falls back
                // to AppHelper.getIronSourceBannerId().
                if (TextUtils.isEmpty(ironSourceBannerId.trim()))
                    ironSourceBannerId = AppHelper.getIronSourceBannerId();
                // Phones get LevelPlayAdSize.BANNER and tablets get LARGE.
                ironSourceBanner = new LevelPlayBannerAdView(this, ironSourceBannerId, new LevelPlayBannerAdView.Config.Builder()
                        .setAdSize(!AppHelper.isTablet(this) ? LevelPlayAdSize.BANNER : LevelPlayAdSize.LARGE).build());


                AdBannerHelper.showIronSourceBanner(EntryDetailsActivity.this, ironSourceBanner,
                        false);
            }
            case "admob" -> {
                admobBanner = new AdView(this);
                String admobBannerId = RemoteConfig.getInstance().getString("admob_banner_id_entry_detail_top");
                if (TextUtils.isEmpty(admobBannerId.trim()))
                    admobBannerId = AppHelper.getAdmobBannerId();
                AdBannerHelper.showAdmobBanner(EntryDetailsActivity.this, admobBanner,
                        admobBannerId, false);
            }
            case "facebook" -> {
                String facebookBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_entry_detail_top");
                if (TextUtils.isEmpty(facebookBannerId.trim()))
                    facebookBannerId = AppHelper.getFacebookBannerId();
                // The banner is 50 high on phones and 90 on tablets.
                AdSize facebookBannerSize = !AppHelper.isTablet(this) ? AdSize.BANNER_HEIGHT_50 : AdSize.BANNER_HEIGHT_90;
                facebookBanner = new com.facebook.ads.AdView(this, facebookBannerId, facebookBannerSize);
                AdBannerHelper.showFacebookBanner(EntryDetailsActivity.this, facebookBanner, false);
            }
        }
    }

    /**
     * Shows the preloaded interstitial for the network from
     * AppHelper.getDefaultInterstitialAdsEntryDetail() and returns true once one is shown; for
     * Facebook it returns the result of show(). When the chosen ad is not ready, or the network
     * matches no case, it returns false so the caller carries on with its own action.
     */
    public final boolean showInterstitial() {

        String network = AppHelper.getDefaultInterstitialAdsEntryDetail();

        switch (network) {
            case "ironSource" -> {
                // An ironSource ad that is not ready leaves the switch without returning, so the
                // method reaches the final false.
                if (ironSourceInterstitial != null && ironSourceInterstitial.isAdReady()) {
                    String ironSourceInterstitialId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(ironSourceInterstitialId.trim())) {
                        ironSourceInterstitialId = AppHelper.getIronSourceInterstitialId();
                    }
                    if (!TextUtils.isEmpty(ironSourceInterstitialId)) {
                        ironSourceInterstitial.showAd(this);
                    } else {
                        ironSourceInterstitial.showAd(this);
                    }
                    return true;
                }
            }
            case "admob" -> {
                if (admobInterstitial != null) {
                    // The callback is attached before show() so the opened and closed events are
                    // both signalled; a failed show is reported as closed, the same as a
                    // dismissal.
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Dropping the reference once the ad opens stops a later call from
                            // reusing a consumed ad, so the next admob attempt returns false.
                            admobInterstitial = null;
                            AppHelper.signalEvent(EntryDetailsActivity.this, "on_interstitial_ad_opened");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AppHelper.signalEvent(EntryDetailsActivity.this, "on_interstitial_ad_closed");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            AppHelper.signalEvent(EntryDetailsActivity.this, "on_interstitial_ad_closed");
                        }
                    });
                    admobInterstitial.show(EntryDetailsActivity.this);
                    return true;
                }
            }
            case "facebook" -> {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    return facebookInterstitial.show();
                }
            }
        }

        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any of these three request codes sends a global_refresh event; other results go only to
        // super.
        if (requestCode == 1000
                || requestCode == 1500
                || requestCode == 303) {
            AppHelper.signalEvent(this, "global_refresh");
        }
    }

    /**
     * Back first leaves a fullscreen custom view on the visible page, if one is shown. Otherwise
     * it marks the exit, may show an interstitial instead of leaving, and if not it finishes with
     * a fade.
     */
    @Override
    public final void onBackPressed() {
        // Get the currently displayed fragment from the ViewPager2
        EntryDetailFragment currentFragment = null;

        try {
            ViewPager2 pager = findViewById(R.id.ViewPager);
            if (pager != null && pager.getAdapter() != null) {
                int currentItem = pager.getCurrentItem();
                // ViewPager2 uses "f" + itemId for tags
                long itemId = pager.getAdapter().getItemId(currentItem);
                // Item id 42 gives the tag "f42", which is looked up in the pager fragment's child
                // manager, where the adapter keeps its pages.
                String tag = "f" + itemId;

                // First get the pager fragment
                PagerFragment pagerFragment = (PagerFragment) getSupportFragmentManager()
                        .findFragmentByTag("viewpager");

                if (pagerFragment != null) {
                    // Get the detail fragment from pager's child fragment manager
                    currentFragment = (EntryDetailFragment) pagerFragment
                            .getChildFragmentManager()
                            .findFragmentByTag(tag);
                }
            }
        } catch (Exception e) {
            // A failed cast or lookup is treated as no fragment, so back goes on to the exit path.
            currentFragment = null;
        }

        boolean handled = false;

        if (currentFragment != null) {
            final FullscreenChromeClient client = currentFragment.chromeClient;
            // While a video is fullscreen, back only leaves fullscreen and the activity stays
            // open.
            if (client != null && client.customViewShown) {
                client.onHideCustomView();
                handled = true;
            }
        }

        if (handled)
            return;

        pendingFlag = true;

        // When showInterstitial returns true the ad replaces this back press and the activity is
        // not finished here; otherwise super finishes it.
        if (AppHelper.isInterstitialOnBackEnabled()) {
            boolean shown = showInterstitial();
            if (shown) return;
        }

        super.onBackPressed();
        // Swaps the default exit animation for a fade; this call has to follow the finish started
        // by super.onBackPressed().
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Applied before super.onCreate so the style is in place before any view is inflated.
        AppHelper.applyThemeStyle(this, false);

        super.onCreate(savedInstanceState);


        // Tablets may rotate freely with the sensor; other devices keep the orientation from the
        // manifest.
        if (AppHelper.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // On a fresh start the values come from the intent and the pager fragment is added. On
        // recreation the FragmentManager restores the fragment, so only the fields are read back.
        if (null == savedInstanceState) {
            final Intent startingIntent = getIntent();

            if (null != startingIntent && null != startingIntent.getExtras()) {
                entryBundle = startingIntent.getBundleExtra("i_bundle");
                interstitialLoaded = startingIntent.getBooleanExtra("is_interstitial_loaded", false);

                //region TITLE
                if (null != entryBundle) {
                    // The title starts as R.string.title_all, and cat_title wins over feed_title;
                    // for example an empty cat_title and a feed_title of "Tech" give "Tech". With
                    // no bundle the title stays null and the action bar keeps its own.
                    title = getString(R.string.title_all);

                    final String _catTitle = entryBundle.getString("cat_title");
                    final String _feedTitle = entryBundle.getString("feed_title");

                    if (!TextUtils.isEmpty(_catTitle)) {
                        title = _catTitle;
                    } else if (!TextUtils.isEmpty(_feedTitle)) {
                        title = _feedTitle;
                    }
                }
                //endregion
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment, 0, 0);
            // onBackPressed finds this fragment by the "viewpager" tag.
            transaction.replace(R.id.entry_detail_viewpager_fragment, new PagerFragment(), "viewpager");
            transaction.commit();
        } else {
            entryBundle = savedInstanceState.getBundle("key_bundle");
            title = savedInstanceState.getString("entry_detail_title");
            subTitle = savedInstanceState.getString("entry_detail_sub_title");
        }

        final CharSequence sTitle = title;
        final CharSequence sSubTitle = subTitle;

        // actionBar comes from the base class and may be null; an empty title or subtitle leaves
        // the current one in place.
        if (null != actionBar) {
            if (!TextUtils.isEmpty(sTitle))
                actionBar.setTitle(sTitle);
            if (!TextUtils.isEmpty(sSubTitle))
                actionBar.setSubtitle(sSubTitle);
        }

        // The banner loads on every create, including after recreation.
        loadTopBannerAd();

        boolean adsOff = AppHelper.isAdFree(this);

        // There is no preload when ads are off or the intent reports an interstitial already
        // loaded; the flag is reset so it does not carry over.
        if (adsOff || interstitialLoaded) {
            interstitialLoaded = false;
        } else {
            String network = AppHelper.getDefaultInterstitialAdsEntryDetail();

            switch (network) {
                // The new ad is stored in the field before it loads, so showInterstitial can check
                // isAdReady() on it.
                case "ironSource" -> AdBannerHelper.loadIronSourceInterstitial(EntryDetailsActivity.this, ironSourceInterstitial = new LevelPlayInterstitialAd(AppHelper.getIronSourceInterstitialId()));
                case "admob" -> {
                    String admobInterstitialId = RemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(admobInterstitialId.trim())) {
                        admobInterstitialId = AppHelper.getAdmobInterstitialId();
                    }
                    // Loads asynchronously; until admobInterstitial holds an ad, the admob branch
                    // of showInterstitial returns false.
                    InterstitialAd.load(this, admobInterstitialId,
                            new AdRequest.Builder().build(),
                            new AdLoadCallback(EntryDetailsActivity.this, 4));
                }
                case "facebook" -> {
                    // An earlier Facebook ad is destroyed before its field is overwritten.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }
                    String facebookInterstitialId = RemoteConfig.getInstance().getString("facebook_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(facebookInterstitialId.trim())) {
                        facebookInterstitialId = AppHelper.getFacebookInterstitialId();
                    }
                    facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookInterstitialId);
                    AdBannerHelper.loadFacebookInterstitial(EntryDetailsActivity.this, facebookInterstitial);
                }
            }
        }
    }

    /**
     * Shares the current entry. The four network buttons share directly with a fixed ShareTarget,
     * and social_more opens the ArticleDialogFragment sheet. entryBundle must be non-null.
     */
    public void onClickButton(final View view) {
        final String mediaUrl = entryBundle.getString("thumb_url");
        final String link = entryBundle.getString("b_url");
        final String postId = entryBundle.getString("post_id", null);
        final String content = entryBundle.getString("title");
        final String hashtag = getString(R.string.scheme_my_app);

        // The same link fills two arguments of createShareBundle, and post_id is null when absent.
        final Bundle data = AppHelper.createShareBundle(postId, content, link, mediaUrl, link, hashtag);

        if (view.getId() == R.id.share_whatsapp) {
            // valueOf(X.name()) returns X itself, so each branch uses the plain constant.
            ShareTarget whatsapp = ShareTarget.valueOf(ShareTarget.WHATSAPP.name());
            new ArticleDialogFragment().share(this, data, whatsapp);
        } else if (view.getId() == R.id.share_facebook) {
            ShareTarget facebook = ShareTarget.valueOf(ShareTarget.FACEBOOK.name());
            new ArticleDialogFragment().share(this, data, facebook);
        } else if (view.getId() == R.id.share_telegram) {
            ShareTarget telegram = ShareTarget.valueOf(ShareTarget.TELEGRAM.name());
            new ArticleDialogFragment().share(this, data, telegram);
        } else if (view.getId() == R.id.share_twitter) {
            ShareTarget twitter = ShareTarget.valueOf(ShareTarget.TWITTER.name());
            new ArticleDialogFragment().share(this, data, twitter);
        } else if (view.getId() == R.id.social_more) {
            final ArticleDialogFragment shareBottomSheet = ArticleDialogFragment.newInstance(data);
            shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());
        }
    }

    @Override
    public final void onDestroy() {

        // Removes the listener added in onResume before the ads are torn down.
        AppHelper.unregisterPrefsListener(EntryDetailsActivity.this, adCallbacks);

        removeBannerAds();

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }

        // An ironSource banner is removed on pause instead of paused; the delayed reload in
        // onRestart builds a new one.
        String bannerAds = RemoteConfig.getInstance().getString("default_banner_ads_entry_detail_top");

        if ("ironSource".equals(bannerAds)) {
            removeBannerAds(); // IS banner
        }

        super.onPause();

        // IronSource.onPause and onResume keep the SDK in step with this activity's lifecycle.
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppHelper.registerPrefsListener(EntryDetailsActivity.this,adCallbacks);

        if (admobBanner != null) {
            admobBanner.resume();
        }

        IronSource.onResume(this);
    }

    @Override
    public final void onRestart() {
        super.onRestart();

        // The delay is taken as milliseconds; toMillis on MILLISECONDS returns it unchanged, so
        // 2000 waits two seconds before the banner reload.
        long delayTime = AppHelper.getAdReloadDelay();

        new android.os.Handler().postDelayed(this::loadTopBannerAd, TimeUnit.MILLISECONDS.toMillis(delayTime));

        // Shows an interstitial on return only while the app is in the foreground and
        // show_interstitial_on_restart is on; the result is ignored.
        if (AppLifecycleObserver.isInForeground && RemoteConfig.getInstance().getBoolean("show_interstitial_on_restart")) {
            showInterstitial();
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones read in the restore branch of onCreate.
        outState.putBundle("key_bundle", entryBundle);
        outState.putString("entry_detail_title", title);
        outState.putString("entry_detail_sub_title", subTitle);
    }

}
