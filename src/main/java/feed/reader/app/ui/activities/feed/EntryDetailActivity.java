/*
 * Hosts a single EntryDetailFragment for one entry. onCreate reads the launching bundle and
 * go-home flag, adds the fragment with entry_id as its argument, loads the backdrop image with
 * Glide and preloads an interstitial for the network AdConfig names. showInterstitialAd is the
 * display path used by onBackPressed and onRestart, and it returns whether an ad was shown. When
 * goHome is set, back returns through finishToHome without an interstitial and the preload is
 * skipped. The bundle and goHome survive recreation, and adCallbacks is registered in onResume and
 * unregistered in onDestroy.
 */
package feed.reader.app.ui.activities.feed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.prisalia.android.app.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import base.BaseActivity;

import config.RemoteConfig;

import callbacks.AdCallbacks;
import callbacks.AdLoadCallback;

import feed.reader.app.AppLifecycleObserver;

import share.ShareType;

import dialogs.ShareBottomSheet;

import fragments.EntryDetailFragment;

import web.CustomViewChromeClient;

import utils.AdConfig;
import utils.AdStateUtils;
import utils.AppUtils;
import utils.InterstitialHelper;

public class EntryDetailActivity extends BaseActivity {
    /**
     * Comes from the is_go_home extra; back then calls finishToHome instead of the normal exit,
     * and onCreate skips the interstitial preload.
     */
    public boolean goHome;
    /**
     * Must be non-null for onClickButton; without it onCreate adds no fragment and loads no
     * backdrop.
     */
    public Bundle entryBundle;
    public static final int ZERO_VALUE = 0;


    /**
     * Suppresses the preload in onCreate once and is then reset to false. It is not saved, so
     * after recreation the preload runs again unless ads are off or goHome is set.
     */
    public boolean interstitialLoaded;
    /**
     * Set when back leads to a normal exit rather than finishToHome, before any interstitial is
     * tried.
     */
    public boolean exitRequested = false;

    /**
     * Cleared when the ad shows, so the same AdMob ad is never shown twice.
     */
    public InterstitialAd admobInterstitial;

    public com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * The same instance is passed to registerCallbacks in onResume and unregisterCallbacks in
     * onDestroy.
     */
    public final AdCallbacks adCallbacks = new AdCallbacks(this);



    @Override
    public final int getLayoutId() {
        return R.layout.activity_entry_detail;
    }

    /**
     * Shows the preloaded interstitial for AdConfig's network and returns true when it is shown;
     * for Facebook it returns the result of show(). ironSource readiness is read from the SDK
     * instead of a field, the remote config id falls back to AdConfig, and the no-argument call is
     * used when both are empty. An ad that is not ready, or an unknown network, gives false.
     */
    public final boolean showInterstitialAd() {
        String network = AdConfig.getInterstitialNetwork();

        switch (network) {
            case "ironSource" -> {
                if (IronSource.isInterstitialReady()) {
                    String ironSourceId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(ironSourceId.trim()))
                        ironSourceId = AdConfig.getIronSourceInterstitialId();
                    if (!TextUtils.isEmpty(ironSourceId))
                        IronSource.showInterstitial(ironSourceId);
                    else
                        IronSource.showInterstitial();

                    return true;
                }
            }
            case "admob" -> {
                if (admobInterstitial != null) {
                    // The callback is set before show(); a failed show is reported as closed, the
                    // same as a dismissal.
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            admobInterstitial = null;
                            AdStateUtils.onInterstitialShown(EntryDetailActivity.this);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdStateUtils.onInterstitialClosed(EntryDetailActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            AdStateUtils.onInterstitialClosed(EntryDetailActivity.this);
                        }
                    });
                    admobInterstitial.show(EntryDetailActivity.this);
                    return true;
                }
            }
            case "facebook" -> {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded())
                    return facebookInterstitial.show();
            }
        }

        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For these three request codes the fragment reloads, but only if its content is ready,
        // and this happens before super handles the result.
        if (requestCode == 1000
                || requestCode == 1500
                || requestCode == 303) {
            EntryDetailFragment detailFragment =
                    (EntryDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
            if (detailFragment != null && detailFragment.isContentReady())
                detailFragment.refreshContent();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        final EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");
        boolean handled = false;

        if (fragment != null) {
            final CustomViewChromeClient client = fragment.chromeClient;
            // A fullscreen custom view in the fragment absorbs back, and the activity stays open.
            if (client != null && client.customViewShown) {
                client.onHideCustomView();
                handled = true;
            }
        }

        if (handled)
            return;

        // With goHome set, the activity leaves through finishToHome and shows no interstitial.
        if (goHome) {
            finishToHome(this);
        } else {
            exitRequested = true;

            // A shown interstitial replaces this back press; otherwise super finishes and the exit
            // animation runs.
            if (AdConfig.isInterstitialOnBackEnabled()) {
                boolean shown = showInterstitialAd();

                if (shown)
                    return;
            }
            super.onBackPressed();
            AppUtils.applyExitAnimation(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Applied before super.onCreate so the flags are set before the window content is created.
        AppUtils.applyWindowFlags(this, true);

        super.onCreate(savedInstanceState);



        if (AppUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // Only on a fresh start; on recreation the FragmentManager restores the fragment, so only
        // the bundle and goHome are read back.
        if (savedInstanceState == null) {
            Intent startingIntent = getIntent();
            if (null != startingIntent && null != startingIntent.getExtras()) {
                entryBundle = startingIntent.getBundleExtra("i_bundle");

                goHome = startingIntent.getBooleanExtra("is_go_home", false);
                interstitialLoaded = startingIntent.getBooleanExtra("is_interstitial_loaded", false);
            }

            if (entryBundle != null) {
                // getInt returns 0 when entry_id is missing, and the fragment then receives 0.
                int entryId = entryBundle.getInt("entry_id");
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment, 0, 0);
                Fragment detailFragment = new EntryDetailFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("entry_id", entryId);
                detailFragment.setArguments(arguments);
                // onActivityResult and onBackPressed find the fragment by the "frag_entry_detail"
                // tag.
                transaction.replace(R.id.detail_fragment, detailFragment, "frag_entry_detail");
                transaction.commit();
            }

        } else {
            entryBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
        }

        ImageView backdrop = findViewById(R.id.backdrop);

        if (backdrop != null && entryBundle != null) {
            try {
                String thumbUrl = entryBundle.getString("thumb_url");
                // A blank thumb_url is replaced by a fixed placeholder URL, so Glide always
                // receives a non-empty model.
                if (TextUtils.isEmpty(thumbUrl))
                    thumbUrl = "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg";

                Glide.with(this)
                        .asDrawable()
                        .load(thumbUrl)
                        .into(backdrop);
            } catch (Exception e) {
                // Any exception while starting the load hides the backdrop instead of failing
                // onCreate.
                backdrop.setVisibility(View.GONE);
            }
        }

        boolean adsOff = AdStateUtils.areAdsDisabled(this);

        // There is no preload when ads are off, an interstitial is already loaded, or back will go
        // home.
        if (adsOff || interstitialLoaded || goHome) {
            interstitialLoaded = false;
        } else {
            String network = AdConfig.getInterstitialNetwork();

            switch (network) {
                // ironSource loading goes through InterstitialHelper, and showInterstitialAd later
                // reads readiness from the SDK.
                case "ironSource" -> InterstitialHelper.loadIronSourceInterstitial(EntryDetailActivity.this);
                case "admob" -> {
                    String admobInterstitialId = RemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(admobInterstitialId.trim()))
                        admobInterstitialId = AdConfig.getAdmobInterstitialId();
                    InterstitialAd.load(this, admobInterstitialId,
                            new AdRequest.Builder().build(),
                            new AdLoadCallback(EntryDetailActivity.this));
                }
                case "facebook" -> {
                    // An earlier Facebook ad is destroyed before its field is replaced.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }
                    String facebookInterstitialId = RemoteConfig.getInstance().getString("facebook_interstitial_id_entry_detail");
                    if (TextUtils.isEmpty(facebookInterstitialId.trim()))
                        facebookInterstitialId = AdConfig.getFacebookInterstitialId();
                    facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookInterstitialId);
                    InterstitialHelper.loadFacebookInterstitial(EntryDetailActivity.this, facebookInterstitial);
                }
            }
        }
    }

    /**
     * entryBundle must be non-null. The four network buttons share straight to a fixed ShareType,
     * and social_more opens the ShareBottomSheet.
     */
    public void onClickButton(View view) {

        final String mediaUrl = entryBundle.getString("thumb_url");
        final String link = entryBundle.getString("b_url");
        final String postId = entryBundle.getString("post_id", null);
        final String content = entryBundle.getString("title");
        final String hashtag = getString(R.string.scheme_my_app);

        final Bundle data = AppUtils.buildShareBundle(postId, content, link, mediaUrl, link, hashtag);

        if (view.getId() == R.id.share_whatsapp) {
            // valueOf(X.name()) returns X itself.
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

    @Override
    public final void onDestroy() {

        // Removes the listener added in onResume before the Facebook ad is released.
        AdStateUtils.unregisterCallbacks(EntryDetailActivity.this,adCallbacks);

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBundle("key_bundle", entryBundle);
        // These keys match the restore branch of onCreate; interstitialLoaded and exitRequested
        // are not saved.
        outState.putBoolean("is_go_home", goHome);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AdStateUtils.registerCallbacks(EntryDetailActivity.this,adCallbacks);
    }

    @Override
    public final void onRestart() {
        super.onRestart();

        // Shows an interstitial only while the app is in the foreground and
        // show_interstitial_on_restart is on; the result is ignored, and no banner is reloaded
        // here.
        if (AppLifecycleObserver.isInForeground && RemoteConfig.getInstance().getBoolean("show_interstitial_on_restart")) {
            showInterstitialAd();
        }
    }

}
