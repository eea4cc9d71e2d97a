package feed.reader.app.ui.activities.feed;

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

import com.prisalia.android.app.R;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import base.BaseActivity;

import config.RemoteConfig;

import callbacks.BannerAdCallbacks;
import callbacks.DetailsAdLoadCallback;

import feed.reader.app.AppLifecycleObserver;

import share.ShareType;

import java.util.concurrent.TimeUnit;

import dialogs.ShareBottomSheet;

import fragments.EntryDetailFragment;
import fragments.EntryPagerFragment;

import web.CustomViewChromeClient;

import utils.AdConfig;
import utils.AdStateUtils;
import utils.AppUtils;
import utils.DetailsHelper;
import utils.InterstitialHelper;

/**
 * Pager variant of the detail screen. It hosts an EntryPagerFragment tagged "viewpager", a top
 * banner and one interstitial. There is no goHome path, so back may always try an interstitial.
 */
public class EntryDetailsActivity extends BaseActivity {
    public String subTitle;
    public Bundle entryBundle;
    public static final int ZERO_VALUE = 0;
    public String title;
    public DetailsHelper detailsHelper;

    public boolean interstitialLoaded;
    public boolean exitRequested = false;

    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;

    public AdView admobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public IronSourceBannerLayout ironSourceBanner;

    public final BannerAdCallbacks adCallbacks = new BannerAdCallbacks(this);


    @Override
    public final int getLayoutId() {
        return R.layout.activity_entry_details;
    }

    /**
     * Releases whichever banners exist and empties the top banner container.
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
            IronSource.destroyBanner(ironSourceBanner);
        }

        RelativeLayout bannerLayoutTop = findViewById(R.id.bannerLayoutTop);
        if (bannerLayoutTop != null) {
            bannerLayoutTop.removeAllViews();
        }
    }

    /**
     * The banner network comes from its own remote key, separate from the interstitial network. An
     * unknown or empty value loads no banner, and nothing loads while ads are disabled.
     */
    public final void loadBanner() {
        if (AdStateUtils.areAdsDisabled(EntryDetailsActivity.this))
            return;

        String bannerAds = RemoteConfig.getInstance().getString(
                "default_banner_ads_entry_detail_top");

        switch (bannerAds) {
            case "ironSource" -> {
                String ironSourceBannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_entry_detail");
                if (TextUtils.isEmpty(ironSourceBannerId.trim()))
                    ironSourceBannerId = AdConfig.getIronSourceBannerId();
                // Phones get the standard size and tablets the larger one.
                ironSourceBanner = IronSource.createBanner(this,
                        !AppUtils.isTablet(this) ? ISBannerSize.BANNER : ISBannerSize.LARGE);


                InterstitialHelper.loadIronSourceBanner(EntryDetailsActivity.this, ironSourceBanner,
                        ironSourceBannerId, false);
            }
            case "admob" -> {
                admobBanner = new AdView(this);
                String admobBannerId = RemoteConfig.getInstance().getString("admob_banner_id_entry_detail_top");
                if (TextUtils.isEmpty(admobBannerId.trim()))
                    admobBannerId = AdConfig.getAdmobBannerId();
                InterstitialHelper.loadAdmobBanner(EntryDetailsActivity.this, admobBanner,
                        admobBannerId, false);
            }
            case "facebook" -> {
                String facebookBannerId = RemoteConfig.getInstance().getString("facebook_banner_id_entry_detail_top");
                if (TextUtils.isEmpty(facebookBannerId.trim()))
                    facebookBannerId = AdConfig.getFacebookBannerId();
                // Height 50 on phones and 90 on tablets, matching the IronSource split above.
                AdSize facebookBannerSize = !AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_50 : AdSize.BANNER_HEIGHT_90;
                facebookBanner = new com.facebook.ads.AdView(this, facebookBannerId, facebookBannerSize);
                InterstitialHelper.loadFacebookBanner(EntryDetailsActivity.this, facebookBanner, false);
            }
        }
    }

    /**
     * This follows the same rules as the single-entry screen. Only the configured network is
     * tried, and true means a show call was made.
     */
    public final boolean showInterstitialAd() {

        String network = AdConfig.getInterstitialNetwork();

        switch (network) {
            case "ironSource" -> {
                if (IronSource.isInterstitialReady()) {
                    String ironSourceInterstitialId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(ironSourceInterstitialId.trim())) {
                        ironSourceInterstitialId = AdConfig.getIronSourceInterstitialId();
                    }
                    if (!TextUtils.isEmpty(ironSourceInterstitialId)) {
                        IronSource.showInterstitial(ironSourceInterstitialId);
                    } else {
                        IronSource.showInterstitial();
                    }
                    return true;
                }
            }
            case "admob" -> {
                if (admobInterstitial != null) {
                    // The callback is attached before show() so that no full-screen event is
                    // missed. A failed show is reported like a dismissal.
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared on show so later calls return false instead of reusing an ad
                            // that cannot be shown twice.
                            admobInterstitial = null;
                            AdStateUtils.onInterstitialShown(EntryDetailsActivity.this);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdStateUtils.onInterstitialClosed(EntryDetailsActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            AdStateUtils.onInterstitialClosed(EntryDetailsActivity.this);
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

    /**
     * super runs first here. After that, request codes 1000, 1500 and 303 trigger a details
     * refresh.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000
                || requestCode == 1500
                || requestCode == 303) {
            AdStateUtils.refreshDetails(this);
        }
    }

    /**
     * Back first closes a full-screen custom view in the visible page. Any failure in finding that
     * page, such as a missing pager or a fragment of another type, counts as no page, so back
     * still proceeds.
     */
    @Override
    public final void onBackPressed() {
        // Get the currently displayed fragment from the ViewPager2
        EntryDetailFragment currentFragment = null;

        try {
            ViewPager2 pager = findViewById(R.id.viewPager2);
            if (pager != null && pager.getAdapter() != null) {
                int currentItem = pager.getCurrentItem();
                // ViewPager2 uses "f" + itemId for tags
                long itemId = pager.getAdapter().getItemId(currentItem);
                String tag = "f" + itemId;

                // First get the pager fragment
                EntryPagerFragment pagerFragment = (EntryPagerFragment) getSupportFragmentManager()
                        .findFragmentByTag("viewpager");

                // Pages are children of the pager fragment, so the tag is looked up in its child
                // FragmentManager, not the activity's.
                if (pagerFragment != null) {
                    // Get the detail fragment from pager's child fragment manager
                    currentFragment = (EntryDetailFragment) pagerFragment
                            .getChildFragmentManager()
                            .findFragmentByTag(tag);
                }
            }
        } catch (Exception e) {
            currentFragment = null;
        }

        boolean handled = false;

        if (currentFragment != null) {
            final CustomViewChromeClient client = currentFragment.chromeClient;
            if (client != null && client.customViewShown) {
                client.onHideCustomView();
                handled = true;
            }
        }

        if (handled)
            return;

        // This is set before the ad attempt. When an interstitial is shown, super.onBackPressed is
        // skipped and the activity stays open behind it.
        exitRequested = true;

        if (AdConfig.isInterstitialOnBackEnabled()) {
            boolean shown = showInterstitialAd();
            if (shown) return;
        }

        super.onBackPressed();
        AppUtils.applyExitAnimation(this);
    }

    /**
     * The pager fragment is added on every fresh start, even without extras. The banner is
     * requested on every onCreate, including after recreation.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        AppUtils.applyWindowFlags(this, false);

        super.onCreate(savedInstanceState);

        detailsHelper = new DetailsHelper();

        if (AppUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        if (null == savedInstanceState) {
            final Intent startingIntent = getIntent();

            if (null != startingIntent && null != startingIntent.getExtras()) {
                entryBundle = startingIntent.getBundleExtra("i_bundle");
                interstitialLoaded = startingIntent.getBooleanExtra("is_interstitial_loaded", false);

                //region TITLE
                if (null != entryBundle) {
                    // Title precedence is category title, then feed title, then the generic
                    // string. For example, cat_title "" with feed_title "News" gives "News".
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
            transaction.replace(R.id.entry_detail_viewpager_fragment, new EntryPagerFragment(), "viewpager");
            transaction.commit();
        } else {
            // On recreation the FragmentManager restores the pager, so only the saved values are
            // read. subTitle is filled only here, from saved state.
            entryBundle = savedInstanceState.getBundle("key_bundle");
            title = savedInstanceState.getString("entry_detail_title");
            subTitle = savedInstanceState.getString("entry_detail_sub_title");
        }

        final CharSequence sTitle = title;
        final CharSequence sSubTitle = subTitle;

        // Empty values leave the action bar's current title or subtitle untouched.
        if (null != actionBar) {
            if (!TextUtils.isEmpty(sTitle))
                actionBar.setTitle(sTitle);
            if (!TextUtils.isEmpty(sSubTitle))
                actionBar.setSubtitle(sSubTitle);
        }

        loadBanner();

        boolean adsOff = AdStateUtils.areAdsDisabled(this);

        // The load is skipped when ads are off or the caller already loaded an interstitial; the
        // flag is then cleared.
        if (adsOff || interstitialLoaded) {
            interstitialLoaded = false;
        } else {
            String network = AdConfig.getInterstitialNetwork();

            switch (network) {
                case "ironSource" -> InterstitialHelper.loadIronSourceInterstitial(EntryDetailsActivity.this);
                case "admob" -> {
                    String admobInterstitialId = RemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(admobInterstitialId.trim())) {
                        admobInterstitialId = AdConfig.getAdmobInterstitialId();
                    }
                    InterstitialAd.load(this, admobInterstitialId,
                            new AdRequest.Builder().build(),
                            new DetailsAdLoadCallback(EntryDetailsActivity.this));
                }
                case "facebook" -> {
                    // Any previous Facebook interstitial is destroyed before it is replaced.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }
                    String facebookInterstitialId = RemoteConfig.getInstance().getString("facebook_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(facebookInterstitialId.trim())) {
                        facebookInterstitialId = AdConfig.getFacebookInterstitialId();
                    }
                    facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookInterstitialId);
                    InterstitialHelper.loadFacebookInterstitial(EntryDetailsActivity.this, facebookInterstitial);
                }
            }
        }
    }

    /**
     * Requires entryBundle to be non-null. "b_url" fills both link arguments, and
     * valueOf(X.name()) yields X itself. An unmatched view id does nothing.
     */
    public void onClickButton(final View view) {
        final String mediaUrl = entryBundle.getString("thumb_url");
        final String link = entryBundle.getString("b_url");
        final String postId = entryBundle.getString("post_id", null);
        final String content = entryBundle.getString("title");
        final String hashtag = getString(R.string.scheme_my_app);

        final Bundle data = AppUtils.buildShareBundle(postId, content, link, mediaUrl, link, hashtag);

        if (view.getId() == R.id.share_whatsapp) {
            ShareType whatsapp = ShareType.valueOf(ShareType.WHATSAPP.name());
            new ShareBottomSheet().shareTo(this, data, whatsapp);
        } else if (view.getId() == R.id.share_facebook) {
            ShareType facebook = ShareType.valueOf(ShareType.FACEBOOK.name());
            new ShareBottomSheet().shareTo(this, data, facebook);
        } else if (view.getId() == R.id.share_telegram) {
            ShareType telegram = ShareType.valueOf(ShareType.TELEGRAM.name());
            new ShareBottomSheet().shareTo(this, data, telegram);
        } else if (view.getId() == R.id.share_twitter) {
            ShareType twitter = ShareType.valueOf(ShareType.TWITTER.name());
            new ShareBottomSheet().shareTo(this, data, twitter);
        } else if (view.getId() == R.id.social_more) {
            final ShareBottomSheet shareBottomSheet = ShareBottomSheet.newInstance(data);
            shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.TAG);
        }
    }

    /**
     * Callbacks registered in onResume are unregistered first. Banners and the Facebook
     * interstitial are then released before super.onDestroy.
     */
    @Override
    public final void onDestroy() {

        AdStateUtils.unregisterCallbacks(EntryDetailsActivity.this, adCallbacks);

        destroyBanners();

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        super.onDestroy();
    }

    /**
     * The AdMob banner is paused and kept. When the key currently selects IronSource, all banners
     * are torn down here and onRestart requests them again.
     */
    @Override
    public final void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }

        String bannerAds = RemoteConfig.getInstance().getString("default_banner_ads_entry_detail_top");

        if ("ironSource".equals(bannerAds)) {
            destroyBanners(); // IS banner
        }

        super.onPause();

        // IronSource hears of the pause after super.onPause, and of the resume after
        // super.onResume.
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AdStateUtils.registerCallbacks(EntryDetailsActivity.this,adCallbacks);

        if (admobBanner != null) {
            admobBanner.resume();
        }

        IronSource.onResume(this);
    }

    @Override
    public final void onRestart() {
        super.onRestart();

        // TimeUnit.MILLISECONDS.toMillis returns its argument unchanged, so the delay is taken as
        // milliseconds; for example, 1500 waits 1.5 s before loadBanner. The no-argument Handler
        // posts to the calling thread's Looper.
        long delayTime = AdConfig.getRestartDelay();

        new android.os.Handler().postDelayed(this::loadBanner, TimeUnit.MILLISECONDS.toMillis(delayTime));

        // An interstitial may be shown on return. The result is ignored and exitRequested is not
        // set.
        if (AppLifecycleObserver.isInForeground && RemoteConfig.getInstance().getBoolean("show_interstitial_on_restart")) {
            showInterstitialAd();
        }
    }

    /**
     * Saves the bundle and both titles. interstitialLoaded is not saved, so after recreation
     * onCreate requests a new interstitial unless ads are off.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBundle("key_bundle", entryBundle);
        outState.putString("entry_detail_title", title);
        outState.putString("entry_detail_sub_title", subTitle);
    }

}
