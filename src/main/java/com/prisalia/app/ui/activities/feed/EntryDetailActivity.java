/*
 * Shows a single feed entry: the activity hosts a detail fragment for the entry id it is given,
 * loads a thumbnail into a header image, and offers share buttons. Its state comes from an intent
 * bundle on first start, or from saved state after recreation, and is saved again under the same
 * keys. It also loads an interstitial ad from the network that AppHelper names for this screen,
 * unless the user has a subscription or intent flags rule the load out. It may show that ad when
 * the activity restarts while the app is in the foreground. A preferences listener is registered
 * on every resume and unregistered on destroy, and some activity results make the hosted fragment
 * reload its data.
 */
package com.prisalia.app.ui.activities.feed;

import app.entrydetail.PreferenceChangeListener;
import app.entrydetail.EntryDetailFragment;

import app.support.AdBannerHelper;
import app.support.AppHelper;

import config.RemoteConfig;

import prefs.SharedPrefsNames;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.BaseDetailActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import fragments.ActivityObserver;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import ads.AdLoadCallback;
import ads.AdDismissListener;

import share.ShareTarget;
import app.task.ArticleDialogFragment;

import callbacks.AppLifecycleObserver;

public class EntryDetailActivity extends BaseDetailActivity {

    /**
     * showInterstitial reads this field for the AdMob branch. Nothing in this class assigns it,
     * because the AdMob load hands its result only to AdLoadCallback.
     */
    public InterstitialAd admobInterstitial;
    /**
     * This ad is destroyed and replaced on each Facebook load, and destroyed again in onDestroy.
     */
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * This ad is replaced on each ironSource load, and showInterstitial shows it only when
     * isAdReady returns true.
     */
    public LevelPlayInterstitialAd ironSourceInterstitial;
    /**
     * The flag is true when the launching intent reports an ad already loaded. loadInterstitial
     * then skips its load and clears the flag, and because the flag is not saved, it is false
     * after recreation.
     */
    public boolean interstitialLoaded;
    public boolean pendingFlag = false;
    /**
     * The bundle holds entry_id, thumb_url, post_id, title and b_url. It is null when the intent
     * carries no bundle; in that case no fragment is added, and onClickButton cannot build its
     * share bundle.
     */
    public Bundle detailBundle;
    /**
     * The listener is created with code 12 and this activity; it is registered in onResume and
     * unregistered in onDestroy.
     */
    public final PreferenceChangeListener preferenceListener = new PreferenceChangeListener(12, EntryDetailActivity.this);
    /**
     * When this is true, no interstitial is loaded; the value is kept across recreation.
     */
    public boolean goHome;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_detail;
    }

    @Override
    public final Class getInsetsTargetClass() {
        return EntryDetailActivity.class;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Apply theme
        AppHelper.applyThemeStyle(this, true);

        super.onCreate(savedInstanceState);

        // On tablets the screen follows the sensor in all four orientations; other devices keep
        // whatever orientation the manifest or theme sets.
        if (AppHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // After recreation the fragment manager restores the detail fragment itself, so only the
        // fields are restored here and no transaction runs.
        if (savedInstanceState != null) {
            detailBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                detailBundle = intent.getBundleExtra("i_bundle");
                goHome = intent.getBooleanExtra("is_go_home", false);
                // interstitialLoaded is read only on first creation and never from saved state.
                interstitialLoaded = intent.getBooleanExtra("is_interstitial_loaded", false);
            }

            if (detailBundle != null) {
                Bundle detailBundle = this.detailBundle;
                int entryId = detailBundle.getInt("entry_id");

                // The fragment receives only the entry id; the other values in the bundle stay
                // with the activity.
                Fragment newFragment = new EntryDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("entry_id", entryId);
                newFragment.setArguments(bundle);

                androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The fragment fades in on add and fades out on removal, and the zeros mean no
                // animation on a back-stack pop.
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0);
                // onActivityResult uses this tag to find the fragment again.
                transaction.replace(R.id.fragment_container, newFragment, "frag_entry_detail");
                transaction.commit();
            }
        }

        ImageView imageView = findViewById(R.id.imageView_th);
        // Both the image view and the bundle must exist. A missing or empty thumb_url falls back
        // to a fixed address, so Glide is never passed null here.
        if (imageView != null && detailBundle != null) {
            String imageUrl = null;
            try {
                Bundle detailBundle = this.detailBundle;
                imageUrl = detailBundle.getString("thumb_url");
                com.bumptech.glide.Glide.with(this)
                        .load(TextUtils.isEmpty(imageUrl) ? "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg" : imageUrl)
                        .into(imageView);
            } catch (Exception e) {
                // Only exceptions thrown while the request is being set up reach this block; Glide
                // reports download failures through its own callbacks, so for those the view stays
                // visible.
                imageView.setVisibility(View.GONE);
            }
        }

        // This runs on both first start and recreation. After recreation interstitialLoaded is
        // false, so only a subscription or goHome can skip the load.
        loadInterstitial();

        // The dispatcher consults the most recently added callback first, so this one runs ahead
        // of any callbacks added earlier. Because this activity is its owner, it is removed on
        // destroy.
        getOnBackPressedDispatcher().addCallback(this, new ActivityObserver(this, 4));
    }

    @Override
    public final void onDestroy() {
        // Unregister preference listener.
        AppHelper.unregisterPrefsListener(this, preferenceListener);

        // The Facebook ad is released here, and the field is then cleared so nothing keeps holding
        // the destroyed object.
        if (facebookInterstitial != null) facebookInterstitial.destroy();
        facebookInterstitial = null;

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Register preference listener.
        AppHelper.registerPrefsListener(this, preferenceListener);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // The ad is shown only when the app-level observer reports the app in the foreground and
        // show_interstitial_on_restart is true. The boolean that showInterstitial returns is
        // ignored here.
        if (AppLifecycleObserver.isInForeground) {
            boolean showAdOnRestart = RemoteConfig.getInstance().getBoolean("show_interstitial_on_restart");
            if (showAdOnRestart) {
                showInterstitial();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These are the same keys onCreate reads after recreation. putBundle accepts null, so a
        // missing bundle is restored as null.
        outState.putBundle("key_bundle", detailBundle);
        outState.putBoolean("is_go_home", goHome);
    }

    public final void loadInterstitial() {
        // The subscription state is read from the app's default-named preferences file and is
        // false when the key is absent.
        final boolean hasSubscription = getSharedPreferences(SharedPrefsNames.getDefaultName(this),
                Context.MODE_PRIVATE).getBoolean("has_subscription", false);

        // For example, a subscriber, an intent with is_interstitial_loaded set to true, or one
        // with is_go_home set to true all skip the load. In each case the loaded flag is cleared,
        // so a later call would load an ad.
        if (hasSubscription || interstitialLoaded || goHome) {
            interstitialLoaded = false;
            return;
        }

        String defaultInterstitial = AppHelper.getDefaultInterstitialAdsEntryDetail();

        // The network name must not be null, because a switch on a null String throws
        // NullPointerException. A name that matches no case loads nothing.
        switch (defaultInterstitial) {
            case "facebook":
                // Each branch prefers an id from remote config specific to this screen, and falls
                // back to the app-wide id when that value is empty.
                String facebookInterstitialId = RemoteConfig.getInstance().getString("facebook_interstitial_id_entry_detail");
                if (TextUtils.isEmpty(facebookInterstitialId)) {
                    facebookInterstitialId = AppHelper.getFacebookInterstitialId();
                }
                // Any earlier Facebook ad is destroyed before it is replaced.
                if (facebookInterstitial != null) {
                    facebookInterstitial.destroy();
                    facebookInterstitial = null;
                }
                facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookInterstitialId);
                AdBannerHelper.loadFacebookInterstitial(this, facebookInterstitial);
                break;
            case "admob":
                String admobInterstitialId = RemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
                if (TextUtils.isEmpty(admobInterstitialId))
                    admobInterstitialId = AppHelper.getAdmobInterstitialId();
                AdRequest adRequest = new AdRequest.Builder().build();
                // Loading is asynchronous, and the result goes only to the callback created with
                // this activity and code 0.
                InterstitialAd.load(this, admobInterstitialId, adRequest, new AdLoadCallback(this, 0));
                break;
            case "ironSource":
                String ironSourceInterstitialId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_entry_detail");
                if (TextUtils.isEmpty(ironSourceInterstitialId)) {
                    ironSourceInterstitialId = AppHelper.getIronSourceInterstitialId();
                }
                // Each call creates a new ironSource ad object that replaces the earlier one.
                ironSourceInterstitial = new LevelPlayInterstitialAd(ironSourceInterstitialId);
                AdBannerHelper.loadIronSourceInterstitial(this, ironSourceInterstitial);
                break;
        }
    }

    /**
     * The method returns true when a show was attempted on the configured network. It returns
     * false when the ad is missing or not ready, or when the network name matches no case.
     */
    public final boolean showInterstitial() {
        boolean showed = false;
        final String defaultInterstitial = AppHelper.getDefaultInterstitialAdsEntryDetail();

        switch (defaultInterstitial) {
            case "facebook":
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    // A Facebook ad counts as shown only if show reports success.
                    boolean success = facebookInterstitial.show();
                    if (success) {
                        showed = true;
                    }
                }
                break;
            case "admob":
                if (admobInterstitial != null) {
                    // The content callback is set before show so that dismissal and other
                    // full-screen events reach the listener. This branch checks only that the ad
                    // is not null, not whether it is ready.
                    admobInterstitial.setFullScreenContentCallback(new AdDismissListener(this, 0));
                    admobInterstitial.show(this);
                    showed = true;
                }
                break;
            case "ironSource":
                if (ironSourceInterstitial != null) {
                    if (ironSourceInterstitial.isAdReady()) {
                        ironSourceInterstitial.showAd(this);
                        showed = true;
                    }
                }
                break;
        }
        return showed;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with these three request codes make the hosted detail fragment reload; the
        // result code and data are not examined.
        if (requestCode == 1000 || requestCode == 1500 || requestCode == 303) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            EntryDetailFragment adf = (EntryDetailFragment) fragmentManager.findFragmentByTag("frag_entry_detail");

            // isAdded skips a fragment that is found by its tag but is no longer attached.
            if (adf != null && adf.isAdded()) {
                // Force refresh.
                adf.loadEntryDetails();
            }
        }

        // super runs for every request code, after any refresh.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickButton(View v) {
        // A non-null detailBundle is required here. b_url fills both the third and the fifth
        // argument, and a missing post_id passes null.
        final Bundle shareBundle = AppHelper.createShareBundle(detailBundle.getString("post_id", null),
                detailBundle.getString("title"),
                detailBundle.getString("b_url"),
                detailBundle.getString("thumb_url"),
                detailBundle.getString("b_url"),
                getString(R.string.html));

        if (v.getId() == R.id.button_whatsapp) {
            // valueOf applied to a constant's own name returns that same constant, here WHATSAPP.
            ShareTarget shareTarget = ShareTarget.valueOf(ShareTarget.WHATSAPP.name());

            // Start the sharing
            final ArticleDialogFragment adf = new ArticleDialogFragment();
            // A new fragment instance serves only as the object that share is called on; it is
            // never added to the fragment manager.
            adf.share(this, shareBundle, shareTarget);
        } else if (v.getId() == R.id.button_facebook) {
            ShareTarget shareTarget = ShareTarget.valueOf(ShareTarget.FACEBOOK.name());
            final ArticleDialogFragment adf = new ArticleDialogFragment();
            adf.share(this, shareBundle, shareTarget);
        } else if (v.getId() == R.id.button_telegram) {
            ShareTarget shareTarget = ShareTarget.valueOf(ShareTarget.TELEGRAM.name());
            final ArticleDialogFragment adf = new ArticleDialogFragment();
            adf.share(this, shareBundle, shareTarget);
        } else if (v.getId() == R.id.button_twitter) {
            ShareTarget shareTarget = ShareTarget.valueOf(ShareTarget.TWITTER.name());
            final ArticleDialogFragment adf = new ArticleDialogFragment();
            adf.share(this, shareBundle, shareTarget);
        } else if (v.getId() == R.id.button_other) {
            // This button shows the fragment as a dialog built from the same bundle. getTag
            // returns null on a fragment that has not been added yet, so the dialog is shown
            // without a tag.
            ArticleDialogFragment adf = ArticleDialogFragment.newInstance(shareBundle);
            adf.show(getSupportFragmentManager(), adf.getTag());
        }
    }
}
